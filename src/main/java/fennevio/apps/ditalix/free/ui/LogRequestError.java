/*
 * One shared one-argument callback that logs each request error it receives under the "Http" tag
 * with "onRequest()" as context, then returns Unit.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.log.Log;

final class LogRequestError extends Lambda implements Function1 {
    
    public static final LogRequestError INSTANCE = new LogRequestError();

    @Override
    public final Object invoke(Object error) {
        Log.error("Http", "onRequest()", (Throwable) error, new Object[0]);
        return Unit.INSTANCE;
    }

    LogRequestError() {
        super(1);
    }
}
