package fennevio.apps.ditalix.free.ui.fragments;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.badlogic.gdx.graphics.ExPixmapUtils;
import com.badlogic.gdx.graphics.Pixmap;

import fennevio.apps.ditalix.free.pixmap.PixmapLoader;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.misc.UiThread;

/**
 * Runs on the handler thread. It loads the shape image, allocates the preview buffers at the
 * source size, and copies the unadjusted source into the bitmap.
 */
final class ShapeTuneFragment$PreviewLoader$PreviewLoadTask extends Lambda implements Function1 {
	final ShapeTuneFragment$PreviewLoader previewLoader;

	@Override
	public final Object invoke(Object obj) {
		// shape must be non-null here. onViewCreated only sends this dispatcher when shape is set.
		previewLoader.fragment.shapeSource = PixmapLoader.loadPixmap(previewLoader.fragment.shape.shapeFile);

		previewLoader.fragment.previewPixmap = new Pixmap(previewLoader.fragment.shapeSource.getWidth(), previewLoader.fragment.shapeSource.getHeight(), Pixmap.Format.RGBA8888);

		previewLoader.fragment.previewBitmap = Bitmap.createBitmap(previewLoader.fragment.shapeSource.getWidth(), previewLoader.fragment.shapeSource.getHeight(), Bitmap.Config.ARGB_8888);
		ExPixmapUtils.toBitmap(previewLoader.fragment.shapeSource, previewLoader.fragment.previewBitmap);

		AppHub appHub = AppHub.instance;
		AppHub.prepare();
		// View calls must run on the main thread. The refresh that follows applies the current
		// slider values to the fresh bitmap.
		if (Intrinsics.areEqual(Thread.currentThread(), UiThread.getMainThread())) {
			previewLoader.fragment.getPreviewImage2().setImageBitmap(previewLoader.fragment.previewBitmap);
			previewLoader.fragment.getRefresh2().send();

		} else {
			UiThread.post(new ShapeTuneFragment$PreviewLoader$PreviewLoadTask$SetBitmapRunnable(this));

		}
		return Unit.INSTANCE;
	}

	ShapeTuneFragment$PreviewLoader$PreviewLoadTask(ShapeTuneFragment$PreviewLoader previewLoader) {
		super(1);
		this.previewLoader = previewLoader;
	}
}
