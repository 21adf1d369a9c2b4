/*
 * Adapts a Kotlin no-argument function to a Callable, so submitting it to an executor yields a
 * Future carrying the block's result.
 */
package tiny.lib.net.connectivity;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Callable;

final class BlockCallable<T> implements Callable<T> {
    private final Function0<? extends T> block;

    BlockCallable(Function0<? extends T> function0) {
        this.block = function0;
    }

    public final T call() {
        return this.block.invoke();
    }
}
