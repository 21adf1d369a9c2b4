package com.squareup.picasso;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Reaches Picasso's package-private memory cache: empties it, or puts a freshly made image in
 * place of what was cached for its file.
 */
public final class PicassoCacheUtils {
    private PicassoCacheUtils() {
    }

    public static void clear(Picasso picasso) {
        picasso.cache.clear();
    }

    /**
     * Drops every cached variant of the file and caches the bitmap under the key of a plain
     * (untransformed) load of it.
     */
    public static void put(Picasso picasso, File file, Bitmap bitmap) {
        picasso.invalidate(file);
        picasso.cache.set(Uri.fromFile(file).toString() + '\n', bitmap);
    }
}
