package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.Executor;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

/**
 * Builds the shared handler: a looper started on the cached executor. The preview load and the
 * redraws both register on it, so they run off the main thread.
 */
final class ShapeTuneFragment$ThreadExecutorProvider extends Lambda implements Function0 {
	public static final ShapeTuneFragment$ThreadExecutorProvider INSTANCE = new ShapeTuneFragment$ThreadExecutorProvider();

	@Override
	public final Object invoke() {
		AppHub appHub = AppHub.instance;
		AppHub.prepare();
		AppHub.prepare();
		AppHub.prepare();
		return TaskExecutors.createHandler(TaskExecutors.startLooper((Executor) TaskExecutors.getCached()));
	}

	ShapeTuneFragment$ThreadExecutorProvider() {
		super(0);
	}
}
