/*
 * Singleton error handler for the theme download request: it casts its argument to Throwable and
 * logs it under the "Http" tag with no format arguments, returning Unit as a Function1 callback
 * must.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import tiny.lib.log.Log;

final class LogRequestErrorAction extends Lambda implements Function1 {
    public static final LogRequestErrorAction INSTANCE = new LogRequestErrorAction();

    @Override
    public final Object invoke(Object receiver) {
        Log.error("Http", "onRequest()", (Throwable) receiver, new Object[0]);
        return Unit.INSTANCE;
    }

    LogRequestErrorAction() {
        super(1);
    }
}
