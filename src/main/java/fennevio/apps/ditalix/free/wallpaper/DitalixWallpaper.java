package fennevio.apps.ditalix.free.wallpaper;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import fennevio.apps.ditalix.free.LiveWallpaperConfig;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/**
 * The live wallpaper service: runs the renderer as the active wallpaper and shows the theme the
 * user chose (the stored theme id; none stored leaves the renderer without a theme until the app
 * gives it one).
 */
public final class DitalixWallpaper extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        final DitalixWallpaper2 wallpaper = new DitalixWallpaper2(false);
        DitalixWallpaper2.activeWallpaper = wallpaper;
        final int themeId = AppPreferences.INSTANCE.getThemeId();
        if (themeId > 0) wallpaper.showTheme(DataFactory.INSTANCE.getThemes().get(themeId));
        wallpaper.setPanLocked(AppPreferences.INSTANCE.getPanLocked());
        initialize(wallpaper, LiveWallpaperConfig.createConfiguration());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DitalixWallpaper2.activeWallpaper = null;
    }
}
