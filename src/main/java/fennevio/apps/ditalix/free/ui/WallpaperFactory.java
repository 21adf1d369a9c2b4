/*
 * Creates the renderer for MainActivity's lazy wallpaper and also stores it in the static
 * DitalixWallpaper2.backupWallpaper, so each call replaces that shared reference.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

final class WallpaperFactory extends Lambda<DitalixWallpaper2> implements Function0<DitalixWallpaper2> {
	public static final WallpaperFactory INSTANCE = new WallpaperFactory();

	WallpaperFactory() {
		super(0);
	}

	@Override
	public final DitalixWallpaper2 invoke() {
		return DitalixWallpaper2.backupWallpaper = new DitalixWallpaper2(true);
	}
}
