package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The pixel functions of the native library gdx2dpixmaps on small pixmaps of known colours. A JVM
 * lets one class loader load a native library, so every test that reaches gdx2dpixmaps runs in this
 * one Robolectric sandbox, the default one (Robolectric's native graphics has no Linux Arm build).
 */
@RunWith(RobolectricTestRunner.class)
public class ExPixmapUtilsTest {
    @BeforeClass
    public static void natives() {
        GdxNativesLoader.load();
    }

    private static Pixmap pixmap(int w, int h, int... rgba) {
        Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        p.setBlending(Pixmap.Blending.None);
        for (int i = 0; i < rgba.length; i++) p.drawPixel(i % w, i / w, rgba[i]);
        return p;
    }

    @Test
    public void colourAdjustmentsChangeTheChannelsAndKeepAlpha() {
        Pixmap p = pixmap(2, 1, 0xff000080, 0x20406040);
        assertTrue(ExPixmapUtils.invert(p));
        assertEquals(0x00ffff80, p.getPixel(0, 0));
        assertEquals(0xdfbf9f40, p.getPixel(1, 0));

        p = pixmap(1, 1, 0x404040ff);
        assertTrue(ExPixmapUtils.adjustBrightness(p, 50));          // + half of 255
        assertEquals(0xc0c0c0ff, p.getPixel(0, 0));
        assertTrue(ExPixmapUtils.adjustColors(p, 0, 0, 0, false));  // zero amounts: unchanged
        assertEquals(0xc0c0c0ff, p.getPixel(0, 0));
        assertTrue(ExPixmapUtils.adjustContrast(p, -100));          // no contrast: mid grey
        assertEquals(0x808080ff, p.getPixel(0, 0));
        assertTrue(ExPixmapUtils.adjustGamma(p, 1.1));              // shown at gamma 1.1: squared
        assertEquals(0x404040ff, p.getPixel(0, 0));

        p = pixmap(1, 1, 0xff0000ff);                               // red, half a turn: cyan
        assertTrue(ExPixmapUtils.adjustHsv(p, 1, 1, 1, 0.5, 0, 0));
        assertEquals(0x00ffffff, p.getPixel(0, 0));
        assertTrue(ExPixmapUtils.adjustHsv(p, 1, 0, 1, 0, 0, 0));   // no saturation: white
        assertEquals(0xffffffff, p.getPixel(0, 0));
    }

    @Test
    public void pixelsCopyBetweenPixmapAndBitmap() {
        Pixmap p = pixmap(2, 1, 0xff000080, 0x20406040);
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        assertTrue(ExPixmapUtils.toBitmap(p, bitmap));
        assertEquals(0x80ff0000, bitmap.getPixel(0, 0));
        bitmap.setPixel(1, 0, 0xff00ff00);
        assertTrue(ExPixmapUtils.fromBitmap(bitmap, p));
        assertEquals(0xff000080, p.getPixel(0, 0));
        assertEquals(0x00ff00ff, p.getPixel(1, 0));
        assertFalse(ExPixmapUtils.toBitmap(p, Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888))); // sizes differ
    }

    @Test
    public void colourMapsAverageEachCellRowByRowFromTheTop() {
        // 4x2 image, cells of 2: left cell black/white (grey), right cell red
        Pixmap p = pixmap(4, 2, 0x000000ff, 0xffffffff, 0xff0000ff, 0xff0000ff,
                                 0xffffffff, 0x000000ff, 0xff0000ff, 0xff0000ff);
        int[] map = new int[2];
        assertTrue(ExPixmapUtils.buildColorMap(p, map, 2));
        assertArrayEquals(new int[] {0xff808080, 0xffff0000}, map);

        int[] tiled = new int[4];                                   // the image repeated over 8x2
        assertTrue(ExPixmapUtils.buildTiledColorMap(p, tiled, 2, 8, 2));
        assertArrayEquals(new int[] {0xff808080, 0xffff0000, 0xff808080, 0xffff0000}, tiled);

        assertFalse(ExPixmapUtils.buildColorMap(p, new int[1], 2)); // map too small
    }

    @Test
    public void bilinearScalingBlendsNeighbours() {
        Pixmap src = pixmap(2, 1, 0x000000ff, 0xffffffff);
        Pixmap dst = new Pixmap(4, 1, Pixmap.Format.RGBA8888);
        assertTrue(com.badlogic.gdx.graphics.g2d.ExGdx2dPixmapUtils.scalePixmapBiLinear(src.pixmap, dst.pixmap, 4, 1));
        assertEquals(0x000000ff, dst.getPixel(0, 0));
        assertEquals(0x404040ff, dst.getPixel(1, 0));
        assertEquals(0xbfbfbfff, dst.getPixel(2, 0));
        assertEquals(0xffffffff, dst.getPixel(3, 0));
    }
}
