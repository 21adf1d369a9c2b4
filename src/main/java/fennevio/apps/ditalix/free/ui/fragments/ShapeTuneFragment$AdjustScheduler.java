package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.net.connectivity.TaskExecutors;

/**
 * Creates the redraw dispatcher under id 0 on the shared handler. getRefresh2().send() runs the
 * task.
 */
final class ShapeTuneFragment$AdjustScheduler extends Lambda implements Function0 {
	final ShapeTuneFragment fragment;

	@Override
	public final Object invoke() {
		ShapeTuneFragment$AdjustScheduler$ApplyAdjustmentsTask adjustTask = new ShapeTuneFragment$AdjustScheduler$ApplyAdjustmentsTask(this);
		TaskExecutors.CallbackHandler handler = this.fragment.getHandler2();
		return handler.register(0, adjustTask);
	}

	ShapeTuneFragment$AdjustScheduler(ShapeTuneFragment fragment) {
		super(0);
		this.fragment = fragment;
	}
}
