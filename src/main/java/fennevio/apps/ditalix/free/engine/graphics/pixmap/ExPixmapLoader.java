package fennevio.apps.ditalix.free.engine.graphics.pixmap;

import com.badlogic.gdx.files.FileHandle;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

/**
 * Resolves the wallpaper's asset names (theme, shape and background files) to files through the
 * renderer's asset resolver, for PixmapLoader and FileUtils.
 */
public final class ExPixmapLoader {
    private ExPixmapLoader() {
    }

    public static FileHandle resolveFileHandle(String fileName) {
        return DitalixWallpaper2.assetResolver.resolve(fileName);
    }

    public static String resolveFile(String fileName) {
        return resolveFileHandle(fileName).path();
    }
}
