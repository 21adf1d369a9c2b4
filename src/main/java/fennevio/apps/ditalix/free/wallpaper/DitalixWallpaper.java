package fennevio.apps.ditalix.free.wallpaper;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import fennevio.apps.ditalix.free.LiveWallpaperConfig;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/**
 * The live wallpaper service: runs the renderer as the active wallpaper; the renderer shows the
 * current theme the app stored until the app gives it another.
 */
public final class DitalixWallpaper extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        final DitalixWallpaper2 wallpaper = new DitalixWallpaper2(false);
        DitalixWallpaper2.activeWallpaper = wallpaper;
        wallpaper.setPanLocked(AppPreferences.INSTANCE.getPanLocked());
        initialize(wallpaper, LiveWallpaperConfig.createConfiguration());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DitalixWallpaper2.activeWallpaper = null;
    }
}
