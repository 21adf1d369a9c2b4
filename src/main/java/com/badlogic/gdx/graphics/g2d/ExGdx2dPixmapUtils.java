package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;

/**
 * Gdx2dPixmapUtils拓展类---基于{@link Bitmap}类型的像素图工具
 */
public final class ExGdx2dPixmapUtils {
//-------------------------------------------------------------------------------------------------------------------------------------

    static {
        // This runs once, on first use of the class, so every native method below is bound before
        // it can be called. If the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError, and later uses get NoClassDefFoundError.
        System.loadLibrary("gdx2dpixmaps");
    }
//-------------------------------------------------------------------------------------------------------------------------------------

    private ExGdx2dPixmapUtils() {
    }

    /**
     * 将Pixmap转换为Bitmap
     *
     * @param pixmap 源Pixmap
     * @param bitmap 目标Bitmap
     * @return 转换结果 true/false
     */
    public static boolean toBitmap(Gdx2DPixmap pixmap, Bitmap bitmap) {
        // Only basePtr, the raw native address, crosses to native code. The pixmap must therefore
        // stay undisposed for the whole call.
        return nativeToBitmap(pixmap.basePtr, bitmap);
    }

    /**
     * 从Bitmap创建像素图
     *
     * @param bitmap 源Bitmap
     * @param pixmap 目标Pixmap
     * @return 转换结果 true/false
     */
    public static boolean fromBitmap(Bitmap bitmap, Gdx2DPixmap pixmap) {
        // This uses the same pointer-then-bitmap order as nativeToBitmap, but here the bitmap is
        // the source and the pixmap is written.
        return nativeFromBitmap(pixmap.basePtr, bitmap);
    }

    /**
     * 重新缩放大小
     *
     * @param pixmap    源Pixmap
     * @param dstPixmap 目标Pixmap
     * @param width     新的大小
     * @param height    新的大小
     */
    public static void rescale(Gdx2DPixmap pixmap, Gdx2DPixmap dstPixmap, int width, int height) {
        // ARGB_8888 holds 4 bytes per pixel, so a 100 x 50 source allocates 20,000 bytes for this
        // temporary copy.
        Bitmap srcBitmap = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(), Bitmap.Config.ARGB_8888);
        toBitmap(pixmap, srcBitmap);

        // filter=true asks for filtered scaling rather than nearest-pixel sampling. srcBitmap was
        // created mutable, so the result is a separate bitmap and srcBitmap can be recycled right
        // after.
        Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
        // Recycling frees the source pixels now instead of at garbage collection. It must come
        // after createScaledBitmap has read them.
        srcBitmap.recycle();

        // dstPixmap is handed a width x height bitmap, and its own size is not changed in this
        // method.
        fromBitmap(dstBitmap, dstPixmap);
        dstBitmap.recycle();
    }


    /**
     * 反转
     *
     * @param pixmap
     * @return 编辑结果 true / false
     */
    public static boolean invert(Gdx2DPixmap pixmap) {
        return nativeInvert(pixmap.basePtr);
    }

    /**
     * 调整亮度
     *
     * @param amount
     * @return
     */
    public static boolean adjustBrightness(Gdx2DPixmap pixmap, double amount) {
        return nativeAdjustBrightness(pixmap.basePtr, amount);
    }

    /**
     * 调整对比度
     *
     * @param amount
     * @return
     */
    public static boolean adjustContrast(Gdx2DPixmap pixmap, double amount) {
        return nativeAdjustContrast(pixmap.basePtr, amount);
    }

    /**
     * 调整Gamma
     *
     * @param amount
     * @return
     */
    public static boolean adjustGamma(Gdx2DPixmap pixmap, double amount) {
        return nativeAdjustGamma(pixmap.basePtr, amount);
    }

    /**
     * 调整颜色
     *
     * @param red
     * @param green
     * @param blue
     * @param pertainAlpha
     * @return
     */
    public static boolean adjustColors(Gdx2DPixmap pixmap, double red, double green, double blue, boolean pertainAlpha) {
        return nativeAdjustColors(pixmap.basePtr, red, green, blue, pertainAlpha);
    }

    /**
     * 调整HSV
     *
     * @param hue
     * @param saturation
     * @param value
     * @param pertainHue
     * @param pertainSaturation
     * @param pertainValue
     * @return
     */
    public static boolean adjustHsv(Gdx2DPixmap pixmap, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue) {
        return nativeAdjustHsv(pixmap.basePtr, hue, saturation, value, pertainHue, pertainSaturation, pertainValue);
    }
//-------------------------------------------------------------------------------------------------------------------------------------

    /**
     * invert StaticBitmap
     *
     * @param pixmap 源Pixmap
     * @param bitmap 目标StaticBitmap
     * @return
     */
    public static boolean invert(Gdx2DPixmap pixmap, Bitmap bitmap) {
        // A null pixmap becomes pointer 0. This is how the Bitmap-only overloads in ExPixmapUtils
        // ask for work on the bitmap alone.
        return nativeInvertToBitmap(pixmap != null ? pixmap.basePtr : 0, bitmap);
    }

    /**
     * 调整亮度StaticBitmap
     *
     * @param amount
     * @param pixmap 源Pixmap
     * @param bitmap 目标StaticBitmap
     * @return
     */
    public static boolean adjustBrightness(Gdx2DPixmap pixmap, double amount, Bitmap bitmap) {
        // The native call takes bitmap before amount, the reverse of this method's own parameter
        // order.
        return nativeAdjustBrightnessToBitmap(pixmap != null ? pixmap.basePtr : 0, bitmap, amount);
    }

    /**
     * 调整对比度StaticBitmap
     *
     * @param amount
     * @param pixmap 源Pixmap
     * @param bitmap 目标StaticBitmap
     * @return
     */
    public static boolean adjustContrast(Gdx2DPixmap pixmap, double amount, Bitmap bitmap) {
        return nativeAdjustContrastToBitmap(pixmap != null ? pixmap.basePtr : 0, bitmap, amount);
    }

    /**
     * 调整Gamma StaticBitmap
     *
     * @param amount
     * @param pixmap 源Pixmap
     * @param bitmap 目标StaticBitmap
     * @return
     */
    public static boolean adjustGamma(Gdx2DPixmap pixmap, double amount, Bitmap bitmap) {
        return nativeAdjustGammaToBitmap(pixmap != null ? pixmap.basePtr : 0, bitmap, amount);
    }

    /**
     * 调整颜色 StaticBitmap
     *
     * @param red
     * @param green
     * @param blue
     * @param pertainAlpha
     * @param pixmap       源Pixmap
     * @param bitmap       目标StaticBitmap
     * @return
     */
    public static boolean adjustColors(Gdx2DPixmap pixmap, double red, double green, double blue, boolean pertainAlpha, Bitmap bitmap) {
        return nativeAdjustColorsToBitmap(pixmap != null ? pixmap.basePtr : 0, bitmap, red, green, blue, pertainAlpha);
    }

    /**
     * 调整HSV StaticBitmap
     *
     * @param hue
     * @param saturation
     * @param value
     * @param pertainHue
     * @param pertainSaturation
     * @param pertainValue
     * @param pixmap            源Pixmap
     * @param bitmap            目标StaticBitmap
     * @return
     */
    public static boolean adjustHsv(Gdx2DPixmap pixmap, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue, Bitmap bitmap) {
        return nativeAdjustHsvToBitmap(pixmap != null ? pixmap.basePtr : 0, bitmap, hue, saturation, value, pertainHue, pertainSaturation, pertainValue);
    }

//-------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 构建颜色映射
     *
     * @param pixmap       Pixmap
     * @param colors
     * @param length
     * @return
     */
    public static boolean buildColorMap(Gdx2DPixmap pixmap, int[] colors, int length) {
        // length is forwarded unchanged beside the array, and the native side receives both.
        return nativeBuildColorMap(pixmap.basePtr, colors, length);
    }


    public static boolean buildTiledColorMap(Gdx2DPixmap pixmap, int[] colors, int length, int dst_width, int dst_height) {
        return nativeBuildTiledColorMap(pixmap.basePtr, colors, length, dst_width, dst_height);
    }

    public static boolean scalePixmapBiLinear(Gdx2DPixmap src, Gdx2DPixmap dst, int dst_width, int dst_height) {
        // src and dst are both dereferenced for basePtr, so neither may be null. Unlike rescale,
        // this stays in native code with no Bitmap copies.
        return nativeScalePixmapBiLinear(src.basePtr, dst.basePtr, dst_width, dst_height);
    }

//-------------------------------------------------------------------------------------------------------------------------------------

    protected static native boolean nativeToBitmap(long pixmapPtr, Bitmap bitmap);

    protected static native boolean nativeFromBitmap(long pixmapPtr, Bitmap bitmap);

    protected static native boolean nativeInvert(long pixmapPtr);

    protected static native boolean nativeAdjustBrightness(long pixmapPtr, double amount);

    protected static native boolean nativeAdjustContrast(long pixmapPtr, double amount);

    protected static native boolean nativeAdjustGamma(long pixmapPtr, double amount);

    protected static native boolean nativeAdjustColors(long pixmapPtr, double red, double green, double blue, boolean pertainAlpha);

    protected static native boolean nativeAdjustHsv(long pixmapPtr, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue);

    protected static native boolean nativeInvertToBitmap(long pixmapPtr, Bitmap bitmap);

    /**
     * Every ToBitmap method takes the pointer, then the bitmap, then the adjustment values.
     * Pointer 0 arrives from the null-pixmap paths above.
     */
    protected static native boolean nativeAdjustBrightnessToBitmap(long pixmapPtr, Bitmap bitmap, double amount);

    protected static native boolean nativeAdjustContrastToBitmap(long pixmapPtr, Bitmap bitmap, double amount);

    protected static native boolean nativeAdjustGammaToBitmap(long pixmapPtr, Bitmap bitmap, double amount);

    protected static native boolean nativeAdjustColorsToBitmap(long pixmapPtr, Bitmap bitmap, double red, double green, double blue, boolean pertainAlpha);

    protected static native boolean nativeAdjustHsvToBitmap(long pixmapPtr, Bitmap bitmap, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue);

//-------------------------------------------------------------------------------------------------------------------------------------

    protected static native boolean nativeBuildColorMap(long pixmapPtr, int[] colors, int length);

    protected static native boolean nativeBuildTiledColorMap(long pixmapPtr, int[] colors, int length, int dst_width, int dst_height);

    protected static native boolean nativeScalePixmapBiLinear(long srcPixmapPtr, long dstPixmapPtr, int dst_width, int dst_height);
}
