package fennevio.apps.ditalix.free.ui.fragments;

/**
 * Main-thread part of the preview load. It shows the bitmap, then sends refresh so the current
 * settings are applied to it.
 */
public final class ShapeTuneFragment$PreviewLoader$PreviewLoadTask$SetBitmapRunnable implements Runnable {
	final ShapeTuneFragment$PreviewLoader$PreviewLoadTask task;

	@Override
	public final void run() {
		task.previewLoader.fragment.getPreviewImage2().setImageBitmap(task.previewLoader.fragment.previewBitmap);
		task.previewLoader.fragment.getRefresh2().send();
	}

	public ShapeTuneFragment$PreviewLoader$PreviewLoadTask$SetBitmapRunnable(ShapeTuneFragment$PreviewLoader$PreviewLoadTask task) {
		this.task = task;
	}
}
