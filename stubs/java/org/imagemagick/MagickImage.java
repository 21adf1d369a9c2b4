// Stand-in for android-lib-magick's MagickImage (ImageMagick for Android), which can't be had here:
// reads the image with Android's decoder, crops and scales it (ImageMagick geometry "WxH+X+Y" and
// "WxH^") and writes it as JPEG or PNG.
package org.imagemagick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MagickImage {
    private Bitmap bitmap;
    private String format;
    private String fileName;

    public MagickImage(ImageInfo info) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(info.fileName, options);
        if (bitmap == null) throw new IOException("Can't read image " + info.fileName);
        format = options.outMimeType != null ? options.outMimeType.replace("image/", "").toUpperCase() : "PNG";
        fileName = info.fileName;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public String getImageFormat() {
        return format;
    }

    public void setImageFormat(String format) {
        this.format = format;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Crops to the geometry "WxH+X+Y", then, when resize is given as "WxH^", scales the result
     * keeping its aspect so that it covers W x H.
     */
    public void transformImage(String crop, String resize) {
        if (crop != null) {
            final int[] g = geometry(crop);
            final int x = Math.max(0, g[2]), y = Math.max(0, g[3]);
            final int w = Math.min(g[0], bitmap.getWidth() - x), h = Math.min(g[1], bitmap.getHeight() - y);
            replace(Bitmap.createBitmap(bitmap, x, y, w, h));
        }
        if (resize != null) {
            final int[] g = geometry(resize);
            final float scale = Math.max(g[0] / (float) bitmap.getWidth(), g[1] / (float) bitmap.getHeight());
            replace(Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true));
        }
    }

    public boolean writeImage(ImageInfo info) {
        final boolean png = "PNG".equalsIgnoreCase(format);
        try (OutputStream out = new FileOutputStream(fileName)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, info.quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void destroyImages() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }

    private void replace(Bitmap next) {
        if (next != bitmap) bitmap.recycle();
        bitmap = next;
    }

    /** "WxH", "WxH^" or "WxH+X+Y" as {W, H, X, Y}. */
    private static int[] geometry(String spec) {
        final String[] parts = spec.replace("^", "").split("[x+]");
        final int[] g = new int[4];
        for (int i = 0; i < parts.length && i < 4; i++) g[i] = Integer.parseInt(parts[i].trim());
        return g;
    }
}
