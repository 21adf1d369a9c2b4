/*
 * Helpers for two-pass bitmap decoding: readBounds fills outWidth and outHeight without decoding
 * pixels, setSampleSize turns those bounds and a target size into a power-of-two inSampleSize, and
 * decodeStream decodes with the resulting options; each one changes and returns the same Options.
 */
package tiny.lib.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

public final class BitmapOptionsKt {
    public static final BitmapFactory.Options setSampleSize(BitmapFactory.Options receiver, int reqWidth, int reqHeight) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        int height = receiver.outHeight;
        int width = receiver.outWidth;
        // Resetting to 1 first means an image already within the target, or one whose bounds were
        // never read (zero), decodes at full size.
        receiver.inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles only while both halved sides at the next sample size would stay above the
            // target; e.g. 4000x3000 against 1000x700 stops at 2, since 2000/2 is not above 1000,
            // giving 2000x1500.
            while (halfHeight / receiver.inSampleSize > reqHeight && halfWidth / receiver.inSampleSize > reqWidth) {
                receiver.inSampleSize *= 2;
            }
        }
        return receiver;
    }

    public static final BitmapFactory.Options setSampleSizeForMetrics(BitmapFactory.Options receiver, DisplayMetrics metrics) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(metrics, "metrics");
        return setSampleSize(receiver, metrics.widthPixels, metrics.heightPixels);
    }

    public static final BitmapFactory.Options readBounds(BitmapFactory.Options receiver, InputStream stream) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(stream, "stream");
        receiver.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, receiver);
        // Cleared again so these Options can go straight into a full decode.
        receiver.inJustDecodeBounds = false;
        return receiver;
    }

    public static final Bitmap decodeStream(BitmapFactory.Options receiver, InputStream stream) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(stream, "stream");
        receiver.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(stream, null, receiver);
    }
}
