package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.net.connectivity.TaskExecutors;

final class ShapeTuneFragment$PreviewLoader extends Lambda implements Function0 {
	final ShapeTuneFragment fragment;

	@Override
	public final Object invoke() {
		ShapeTuneFragment$PreviewLoader$PreviewLoadTask loadTask = new ShapeTuneFragment$PreviewLoader$PreviewLoadTask(this);
		TaskExecutors.CallbackHandler handler = this.fragment.getHandler2();
		// Id 1 for the preview load. The redraw task uses id 0 on the same handler.
		return handler.register(1, loadTask);
	}

	ShapeTuneFragment$PreviewLoader(ShapeTuneFragment fragment) {
		super(0);
		this.fragment = fragment;
	}
}
