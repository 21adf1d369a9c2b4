package tiny.lib.misc.events;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;

/**
 * Helper class for loading bitmaps with correct config
 */
public final class BitmapLoader {

	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	static {
		decodeOptions.inInputShareable = true;
		decodeOptions.inPurgeable = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			decodeOptions.inMutable = false;
		}
	}

	/**
	 * Compute the sample size from the mean of width and height and the desired size
	 *
	 * @param actualWidth        actual bitmap width
	 * @param actualHeight       actual bitmap height
	 * @param desiredMinimumSize desired minimum size of new bitmap
	 * @return the largest power of two not above the ratio of the mean size to the desired size,
	 * at least 1
	 */
	private static int computeSampleSize(int actualWidth, int actualHeight, int desiredMinimumSize) {
		// Example: 1000x600 with a desired size of 320 gives a mean of 800, 800 / 320 = 2, so the
		// result is 2. A mean below the desired size gives 0 here and a result of 1.
		double sampleSize = 1;
		// Mean of width and height, divided by the desired size and rounded down to a power of two
		int actualSize = (actualWidth + actualHeight) / 2;
		// Integer division, so a desired size of 0 throws ArithmeticException.
		sampleSize = (int) (actualSize / desiredMinimumSize);
		int n = 0;
		while (Math.pow(2, n) <= sampleSize)
			n++;
		if (n > 0)
			n--;
		sampleSize = Math.pow(2, n);
		return (int) sampleSize;
	}

	/**
	 * Decode image from disk with downsampling
	 *
	 * @param path path to file
	 * @return decoded bitmap or null if can't decode bitmap at this path
	 */
	@Nullable
	public static Bitmap decodeSampled(String path) {
		BitmapFactory.Options dopts = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels. A size of 0 or less
		// means the file could not be decoded.
		dopts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, dopts);
		if (dopts.outWidth <= 0 || dopts.outHeight <= 0)
			return null;
		int sampleSize = computeSampleSize(dopts.outWidth, dopts.outHeight,
				Math.max(240, 320));
		BitmapFactory.Options bopts = new BitmapFactory.Options();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			bopts.inMutable = false;
		// The decoder treats this as a power of two. 2 halves each dimension, so a quarter of the
		// pixels are decoded.
		bopts.inSampleSize = sampleSize;
		bopts.inInputShareable = true;
		bopts.inPurgeable = true;
		return BitmapFactory.decodeFile(path, bopts);
	}
}
