package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.badlogic.gdx.graphics.ExPixmapUtils;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;

/**
 * Rebuilds the preview from shapeSource on each refresh. Because every pass starts from the
 * source, colour changes do not stack up across refreshes.
 */
final class ShapeTuneFragment$AdjustScheduler$ApplyAdjustmentsTask extends Lambda implements Function1 {
	final ShapeTuneFragment$AdjustScheduler adjuster;

	@Override
	public final Object invoke(Object obj) {
		float targetGamma = ShapeTuneFragment.valueToGamma(adjuster.fragment.getShapeGamma2().getValue(), ShapeTuneFragment.GAMMA_MIN, ShapeTuneFragment.GAMMA_DEFAULT, ShapeTuneFragment.GAMMA_MAX);
		Log.write("Tune", "Setting gamma to: " + targetGamma);

		if (adjuster.fragment.previewPixmap != null) {
			// Clears to transparent first, so the border left by positive padding does not keep
			// the previous frame.
			adjuster.fragment.previewPixmap.setColor(0.0f, 0.0f, 0.0f, 0.0f);
			adjuster.fragment.previewPixmap.fill();
		}

		int padding = (int) adjuster.fragment.getShapePadding2().getValue();

		// Positive padding shrinks the shape inside the preview, negative padding enlarges its centre.
		if (padding >= 0) {
			if (adjuster.fragment.previewPixmap != null) {
				adjuster.fragment.previewPixmap.drawPixmap(adjuster.fragment.shapeSource, 0, 0, adjuster.fragment.shapeSource.getWidth(), adjuster.fragment.shapeSource.getHeight(), padding, padding, adjuster.fragment.shapeSource.getWidth() - (padding * 2), adjuster.fragment.shapeSource.getHeight() - (padding * 2));
			}
		} else {
			if (adjuster.fragment.previewPixmap != null) {
				// Example for a 200x200 source with padding -20: the source region 20,20 to
				// 180,180 is stretched over the full 200x200.
				adjuster.fragment.previewPixmap.drawPixmap(adjuster.fragment.shapeSource, -padding, -padding, adjuster.fragment.shapeSource.getWidth() + (padding * 2), adjuster.fragment.shapeSource.getHeight() + (padding * 2), 0, 0, adjuster.fragment.shapeSource.getWidth(), adjuster.fragment.shapeSource.getHeight());
			}
		}
		// Adjustments are applied to the bitmap only, so previewPixmap keeps the unadjusted padded
		// image.
		ExPixmapUtils.toBitmap(adjuster.fragment.previewPixmap, adjuster.fragment.previewBitmap);

		ExPixmapUtils.adjustColors(adjuster.fragment.previewBitmap, adjuster.fragment.getShapeBrightness2().getValue(), adjuster.fragment.getShapeContrast2().getValue(), ShapeTuneFragment.valueToGamma(adjuster.fragment.getShapeGamma2().getValue(), ShapeTuneFragment.GAMMA_MIN, ShapeTuneFragment.GAMMA_DEFAULT, ShapeTuneFragment.GAMMA_MAX), adjuster.fragment.getInvertCheck2().isChecked());
		// Hue goes back to a 0..1 fraction and saturation back from percent. For example, a
		// saturation slider at 50 passes 0.5.
		ExPixmapUtils.adjustHsv(adjuster.fragment.previewBitmap, 1.0d, 1.0d, 1.0d, adjuster.fragment.getShapeHue2().getHue() / 360.0d, adjuster.fragment.getShapeSaturation2().getValue() / 100.0d, 0.0d);

		AppHub appHub = AppHub.instance;
		AppHub.prepare();
		// invalidate() must run on the main thread, so the call is posted there when this task
		// runs on the handler thread.
		if (Intrinsics.areEqual(Thread.currentThread(), UiThread.getMainThread())) {
			adjuster.fragment.getPreviewImage2().invalidate();
		} else {
			UiThread.post(new ShapeTuneFragment$InvalidateRunnable(adjuster.fragment));
		}
		return Unit.INSTANCE;
	}

	ShapeTuneFragment$AdjustScheduler$ApplyAdjustmentsTask(ShapeTuneFragment$AdjustScheduler adjuster) {
		super(1);
		this.adjuster = adjuster;
	}
}
