/*
 * Supplies the lazily built background pool: createPool(0, 1, 3) sets flag 2 but not flag 4, so
 * the pool is unbounded with priority-1 threads.
 */
package tiny.lib.net.connectivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LowPriorityPoolFactory extends Lambda implements Function0 {
    public static final LowPriorityPoolFactory instance;

    LowPriorityPoolFactory() {
        super(0);
    }

    static {
        instance = new LowPriorityPoolFactory();
    }

    public final Object invoke() {
        return TaskExecutors.createPool(0, 1, 3);
    }
}
