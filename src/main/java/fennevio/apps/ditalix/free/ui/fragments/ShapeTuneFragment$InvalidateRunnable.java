package fennevio.apps.ditalix.free.ui.fragments;

/**
 * Posted to the main thread so the preview redraws with the bitmap the handler thread just
 * changed.
 */
public final class ShapeTuneFragment$InvalidateRunnable implements Runnable {
	final ShapeTuneFragment fragment;

	@Override
	public final void run() {
		this.fragment.getPreviewImage2().invalidate();
	}

	public ShapeTuneFragment$InvalidateRunnable(ShapeTuneFragment fragment) {
		this.fragment = fragment;
	}
}
