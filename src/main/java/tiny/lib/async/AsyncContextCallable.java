/*
 * Runs a block with its WeakContextTask only while the task's weakly held Context is still
 * reachable; once it is collected, call() returns null.
 */
package tiny.lib.async;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.Callable;

final class AsyncContextCallable implements Callable<Object> {
    final Function1 block;
    final WeakContextTask task;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Context context = (Context) this.task.getCtx().get();
        if (context != null) {
            // The block gets the task, not the Context read above.
            return this.block.invoke(this.task);
        }
        return null;
    }

    AsyncContextCallable(WeakContextTask weakContextTask, Function1 function1) {
        this.task = weakContextTask;
        this.block = function1;
    }
}
