package tiny.lib.async;

import android.content.Context;
import android.support.v4.app.Fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class AsyncKt {
    /**
     * An already finished future: get returns null at once, and cancel always reports false.
     */
    private static final Future<Object> COMPLETED_FUTURE = (Future) new Future<Object>() {
        @Override // java.util.concurrent.Future
        public final boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override // java.util.concurrent.Future
        public final Object get() {
            return null;
        }

        @Override // java.util.concurrent.Future
        public final boolean isCancelled() {
            return false;
        }

        @Override // java.util.concurrent.Future
        public final boolean isDone() {
            return true;
        }

        @Override // java.util.concurrent.Future
        public final Object get(long timeout, TimeUnit unit) {
            Intrinsics.checkParameterIsNotNull(unit, "unit");
            return null;
        }
    };

    /**
     * The block receives the WeakContextTask, not the context, and the future yields null if the
     * context was collected before the task ran.
     */
    public static final Future executeOnContext(Context receiver, Function1 block) {
        AppHub appHub = AppHub.instance;
        AppHub.getPrefs();
        ExecutorService prefs = TaskExecutors.getExecutor();
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(prefs, "executor");
        Intrinsics.checkParameterIsNotNull(block, "block");
        // The context is held weakly, so a pending task never prevents it from being released.
        WeakContextTask weakContextTask = new WeakContextTask(WeakReferenceKt.weakRef(receiver));
        Future submit = prefs.submit((Callable) new AsyncContextCallable(weakContextTask, block));
        Intrinsics.checkExpressionValueIsNotNull(submit, "executor.submit<T> {\n   \u2026t { async.block() }\n    }");
        return submit;
    }

    /**
     * Same as executeOnContext, but the fragment is only checked for collection, not for being
     * added or attached.
     */
    public static final Future executeOnFragment(Fragment receiver, Function1 block) {
        AppHub appHub = AppHub.instance;
        AppHub.getPrefs();
        ExecutorService prefs = TaskExecutors.getExecutor();
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(prefs, "executor");
        Intrinsics.checkParameterIsNotNull(block, "block");
        WeakContextTask weakContextTask = new WeakContextTask(WeakReferenceKt.weakRef(receiver));
        Future submit = prefs.submit((Callable) new AsyncFragmentCallable(weakContextTask, block));
        Intrinsics.checkExpressionValueIsNotNull(submit, "executor.submit<T> {\n   \u2026t { async.block() }\n    }");
        return submit;
    }
}
