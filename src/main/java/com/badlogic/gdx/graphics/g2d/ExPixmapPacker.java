package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

/**
 * PixmapPacker for the scene's shape and glow images: each image can be packed with its own
 * transparent border, and the pages can be emptied so the same packer takes the next theme's
 * images.
 */
public class ExPixmapPacker extends PixmapPacker {

	public ExPixmapPacker (int pageWidth, int pageHeight, Pixmap.Format pageFormat, int padding, boolean duplicateBorder) {
		super(pageWidth, pageHeight, pageFormat, padding, duplicateBorder);
	}

	/** Packs the pixmap inside a transparent border of the given width on every side. */
	public synchronized Rectangle pack (String name, Pixmap image, int border) {
		if (border <= 0) return pack(name, image);
		final Pixmap framed = new Pixmap(image.getWidth() + 2 * border, image.getHeight() + 2 * border, image.getFormat());
		framed.setBlending(Pixmap.Blending.None);
		framed.drawPixmap(image, border, border);
		try {
			return pack(name, framed);
		} finally {
			framed.dispose();
		}
	}

	/**
	 * As PixmapPacker's, but each region keeps the name it was packed under ("shape_0"), the name
	 * the scene looks it up by; PixmapPacker would read a trailing "_0" as an image index.
	 */
	@Override
	public synchronized void updateTextureAtlas (TextureAtlas atlas, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter,
		boolean useMipMaps) {
		super.updateTextureAtlas(atlas, minFilter, magFilter, useMipMaps);
		for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
			if (region.index != -1) {
				region.name = region.name + "_" + region.index;
				region.index = -1;
			}
		}
	}

	/** Drops every page with its pixmap and texture; the packed names are gone with them. */
	public synchronized void clearPages () {
		for (Page page : pages) {
			// A page's texture frees the page's pixmap with itself.
			if (page.texture != null) page.texture.dispose();
			else page.image.dispose();
		}
		pages.clear();
	}
}
