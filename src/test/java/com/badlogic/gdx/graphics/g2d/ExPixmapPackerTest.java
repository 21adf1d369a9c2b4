package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20StandIn;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The scene's atlas packing: shapes packed with their own border, pages emptied for the next theme. */
public class ExPixmapPackerTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void headless() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = GL20StandIn.create();
    }

    @AfterClass
    public static void stop() {
        app.exit();
    }

    @Test
    public void packsWithABorderAndStartsOverAfterClearPages() {
        ExPixmapPacker packer = new ExPixmapPacker(64, 64, Pixmap.Format.RGBA8888, 0, false);
        Pixmap shape = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        shape.setColor(0xff0000ff);
        shape.fill();

        Rectangle r = packer.pack("shape_0", shape, 3);
        assertEquals(16, (int) r.width);
        Pixmap page = packer.getPage("shape_0").getPixmap();
        assertEquals(0, page.getPixel((int) r.x, (int) r.y));                   // border: clear
        assertEquals(0xff0000ff, page.getPixel((int) r.x + 3, (int) r.y + 3));  // the shape

        TextureAtlas atlas = new TextureAtlas();
        packer.updateTextureAtlas(atlas, Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest, false);
        assertNotNull(atlas.findRegion("shape_0"));
        assertEquals(16, atlas.findRegion("shape_0").getRegionWidth());

        packer.clearPages();
        assertEquals(0, packer.getPages().size);
        assertEquals(10, (int) packer.pack("shape_0", shape, 0).width);         // the name is free again
    }
}
