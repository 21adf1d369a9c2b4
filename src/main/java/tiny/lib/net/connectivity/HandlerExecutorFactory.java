/*
 * Supplies the lazily built UI executor, a HandlerExecutor whose byte-marker constructor ignores
 * its argument and posts tasks to UiThread.getHandler().
 */
package tiny.lib.net.connectivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlerExecutorFactory extends Lambda implements Function0 {
    public static final HandlerExecutorFactory instance;

    HandlerExecutorFactory() {
        super(0);
    }

    static {
        instance = new HandlerExecutorFactory();
    }

    public final Object invoke() {
        return new TaskExecutors.HandlerExecutor((byte) 0);
    }
}
