package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.ExGdx2dPixmapUtils;

/**
 * 像素图工具类拓展
 */
public final class ExPixmapUtils {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private ExPixmapUtils() {
    }

    /**
     * 将Pixmap转换为Bitmap
     *
     * @param pixmap 源Pixmap
     * @param bitmap 目标Bitmap
     * @return 转换结果 true/false
     */
    public static boolean toBitmap(Pixmap pixmap, Bitmap bitmap) {
        // pixmap.pixmap is Pixmap's package-private Gdx2DPixmap, reachable only because this class
        // sits in com.badlogic.gdx.graphics. A null pixmap throws NullPointerException here before
        // any native work.
        return ExGdx2dPixmapUtils.toBitmap(pixmap.pixmap, bitmap);
    }

    /**
     * 从Bitmap创建像素图
     *
     * @param bitmap 源Bitmap
     * @param pixmap 目标Pixmap
     * @return 转换结果 true/false
     */
    public static boolean fromBitmap(Bitmap bitmap, Pixmap pixmap) {
        // The direction is Bitmap into Pixmap, and the argument order is swapped relative to
        // toBitmap, so check it when editing calls.
        return ExGdx2dPixmapUtils.fromBitmap(bitmap, pixmap.pixmap);
    }

    /**
     * 重新缩放大小
     *
     * @param pixmap    源Pixmap
     * @param dstPixmap 目标Pixmap
     * @param width     新的大小
     * @param height    新的大小
     */
    public static void rescale(Pixmap pixmap, Pixmap dstPixmap, int width, int height) {
        // Both pixmaps are unwrapped here. The work itself goes through temporary Android Bitmaps
        // one level down, in ExGdx2dPixmapUtils.rescale.
        ExGdx2dPixmapUtils.rescale(pixmap.pixmap, dstPixmap.pixmap, width, height);
    }

    /**
     * 反转
     *
     * @param pixmap
     * @return 编辑结果 true / false
     */
    public static boolean invert(Pixmap pixmap) {
        // The pixmap is the only thing passed down, so this form edits it directly and reports the
        // outcome only through the boolean.
        return ExGdx2dPixmapUtils.invert(pixmap.pixmap);
    }

    /**
     * 调整亮度
     *
     * @param amount
     * @return
     */
    public static boolean adjustBrightness(Pixmap pixmap, double amount) {
        return ExGdx2dPixmapUtils.adjustBrightness(pixmap.pixmap, amount);
    }

    /**
     * 调整对比度
     *
     * @param amount
     * @return
     */
    public static boolean adjustContrast(Pixmap pixmap, double amount) {
        return ExGdx2dPixmapUtils.adjustContrast(pixmap.pixmap, amount);
    }

    /**
     * 调整Gamma
     *
     * @param amount
     * @return
     */
    public static boolean adjustGamma(Pixmap pixmap, double amount) {
        return ExGdx2dPixmapUtils.adjustGamma(pixmap.pixmap, amount);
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
    public static boolean adjustColors(Pixmap pixmap, double red, double green, double blue, boolean pertainAlpha) {
        return ExGdx2dPixmapUtils.adjustColors(pixmap.pixmap, red, green, blue, pertainAlpha);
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
    public static boolean adjustHsv(Pixmap pixmap, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue) {
        return ExGdx2dPixmapUtils.adjustHsv(pixmap.pixmap, hue, saturation, value, pertainHue, pertainSaturation, pertainValue);
    }

//-------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 反转, 结果写入Bitmap
     *
     * @param pixmap 源Pixmap
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean invert(Pixmap pixmap, Bitmap bitmap) {
        // The pixmap is the source and the bitmap is the destination. Unlike the Bitmap-only forms
        // below, pixmap must be non-null here.
        return ExGdx2dPixmapUtils.invert(pixmap.pixmap, bitmap);
    }

    /**
     * 调整亮度, 结果写入Bitmap
     *
     * @param pixmap 源Pixmap
     * @param amount
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean adjustBrightness(Pixmap pixmap, double amount, Bitmap bitmap) {
        return ExGdx2dPixmapUtils.adjustBrightness(pixmap.pixmap, amount, bitmap);
    }

    /**
     * 调整对比度, 结果写入Bitmap
     *
     * @param pixmap 源Pixmap
     * @param amount
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean adjustContrast(Pixmap pixmap, double amount, Bitmap bitmap) {
        return ExGdx2dPixmapUtils.adjustContrast(pixmap.pixmap, amount, bitmap);
    }

    /**
     * 调整Gamma, 结果写入Bitmap
     *
     * @param pixmap 源Pixmap
     * @param amount
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean adjustGamma(Pixmap pixmap, double amount, Bitmap bitmap) {
        return ExGdx2dPixmapUtils.adjustGamma(pixmap.pixmap, amount, bitmap);
    }

    /**
     * 调整颜色, 结果写入Bitmap
     *
     * @param pixmap       源Pixmap
     * @param red
     * @param green
     * @param blue
     * @param pertainAlpha
     * @param bitmap       目标Bitmap
     * @return
     */
    public static boolean adjustColors(Pixmap pixmap, double red, double green, double blue, boolean pertainAlpha, Bitmap bitmap) {
        return ExGdx2dPixmapUtils.adjustColors(pixmap.pixmap, red, green, blue, pertainAlpha, bitmap);
    }

    /**
     * 调整HSV, 结果写入Bitmap
     *
     * @param pixmap            源Pixmap
     * @param hue
     * @param saturation
     * @param value
     * @param pertainHue
     * @param pertainSaturation
     * @param pertainValue
     * @param bitmap            目标Bitmap
     * @return
     */
    public static boolean adjustHsv(Pixmap pixmap, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue, Bitmap bitmap) {
        return ExGdx2dPixmapUtils.adjustHsv(pixmap.pixmap, hue, saturation, value, pertainHue, pertainSaturation, pertainValue, bitmap);
    }

//-------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 反转StaticBitmap
     *
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean invert(Bitmap bitmap) {
        // No pixmap is given, so null goes down and becomes pointer 0, and the native call works
        // with the bitmap alone. A call of invert(null) would not compile, because it matches both
        // invert(Pixmap) and invert(Bitmap).
        return ExGdx2dPixmapUtils.invert(null, bitmap);
    }

    /**
     * 调整亮度StaticBitmap
     *
     * @param amount
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean adjustBrightness(Bitmap bitmap, double amount) {
        // Here bitmap comes first and amount second, while the lower layer takes (pixmap, amount,
        // bitmap). Keep the order straight when editing.
        return ExGdx2dPixmapUtils.adjustBrightness(null, amount, bitmap);
    }

    /**
     * 调整对比度StaticBitmap
     *
     * @param amount
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean adjustContrast(Bitmap bitmap, double amount) {
        return ExGdx2dPixmapUtils.adjustContrast(null, amount, bitmap);
    }

    /**
     * 调整Gamma StaticBitmap
     *
     * @param amount
     * @param bitmap 目标Bitmap
     * @return
     */
    public static boolean adjustGamma(Bitmap bitmap, double amount) {
        return ExGdx2dPixmapUtils.adjustGamma(null, amount, bitmap);
    }

    /**
     * 调整颜色 StaticBitmap
     *
     * @param red
     * @param green
     * @param blue
     * @param pertainAlpha
     * @param bitmap       StaticBitmap
     * @return
     */
    public static boolean adjustColors(Bitmap bitmap, double red, double green, double blue, boolean pertainAlpha) {
        return ExGdx2dPixmapUtils.adjustColors(null, red, green, blue, pertainAlpha, bitmap);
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
     * @return
     */
    public static boolean adjustHsv(Bitmap bitmap, double hue, double saturation, double value, double pertainHue, double pertainSaturation, double pertainValue) {
        return ExGdx2dPixmapUtils.adjustHsv(null, hue, saturation, value, pertainHue, pertainSaturation, pertainValue, bitmap);
    }

//-------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 构建颜色映射
     *
     * @param pixmap       Pixmap
     * @param colors
     * @param colorCount
     * @return
     */
    public static boolean buildColorMap(Pixmap pixmap, int[] colors, int colorCount) {
        // colorCount is forwarded as given next to colors. Nothing at this level ties it to
        // colors.length.
        return ExGdx2dPixmapUtils.buildColorMap(pixmap.pixmap, colors, colorCount);
    }


    /**
     * colors, length and the target width and height pass straight through, and pixmap must be
     * non-null.
     */
    public static boolean buildTiledColorMap(Pixmap pixmap, int[] colors, int length, int dst_width, int dst_height) {
        return ExGdx2dPixmapUtils.buildTiledColorMap(pixmap.pixmap, colors, length, dst_width, dst_height);
    }

//-------------------------------------------------------------------------------------------------------------------------------------

}
