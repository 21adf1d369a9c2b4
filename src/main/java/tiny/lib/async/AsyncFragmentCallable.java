/*
 * Runs a block with its WeakContextTask only while the task's weakly held Fragment is still
 * reachable; once it is collected, call() returns null.
 */
package tiny.lib.async;

import android.support.v4.app.Fragment;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.Callable;

final class AsyncFragmentCallable implements Callable<Object> {
    final Function1 block;
    final WeakContextTask task;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Fragment fragment = (Fragment) this.task.getCtx().get();
        // Only collection is checked here; the check that the Fragment is attached and added lives
        // in ContextAliveCheck.
        if (fragment != null) {
            return this.block.invoke(this.task);
        }
        return null;
    }

    AsyncFragmentCallable(WeakContextTask weakContextTask, Function1 function1) {
        this.task = weakContextTask;
        this.block = function1;
    }
}
