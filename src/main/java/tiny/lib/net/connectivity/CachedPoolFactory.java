/*
 * Supplies the lazily built cached pool: createPool(0, 0, 7) sets flags 2 and 4, giving an
 * unbounded pool of priority-5 threads.
 */
package tiny.lib.net.connectivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CachedPoolFactory extends Lambda implements Function0 {
    public static final CachedPoolFactory instance;

    CachedPoolFactory() {
        super(0);
    }

    static {
        instance = new CachedPoolFactory();
    }

    public final Object invoke() {
        return TaskExecutors.createPool(0, 0, 7);
    }
}
