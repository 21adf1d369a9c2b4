package tiny.lib.async;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

/**
 * Holds its target only through a weak reference, so a queued task never keeps an Activity,
 * Fragment or Context alive.
 */
public final class WeakContextTask<T> implements ContextHolder<T> {
    private final WeakReference<T> ref;

    @Override // tiny.lib.async.ContextHolder
    public final WeakReference<T> getCtx() {
        return this.ref;
    }

    public WeakContextTask(WeakReference<T> ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.ref = ctx;
    }

    /**
     * The block runs on the UI thread, back with the target after the background work; the future
     * yields null when the target was collected or no longer alive.
     */
    public final Future<Object> runAsync(final Function1<? super T, ? extends Object> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AppHub.getPrefs();
        // Runs the block only while the held context is still alive
        final class BlockCall extends Lambda<Object> implements Function0<Object> {
            @Override // kotlin.jvm.functions.Function0
            public final Object invoke() {
                if (!ContextAliveCheck.isAlive(WeakContextTask.this)) {
                    return null;
                }
                // Read again after the alive check because the referent can be cleared in between.
                T t = WeakContextTask.this.getCtx().get();
                if (t != null) {
                    return block.invoke(t);
                }
                return null;
            }

            BlockCall() {
                super(0);
            }
        }
        return TaskExecutors.submitUi(new BlockCall());
    }
}
