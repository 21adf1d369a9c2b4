/*
 * MainActivity variant whose live wallpaper support comes from a private flag that starts false.
 */
package fennevio.apps.ditalix.free.ui;

public final class WallpaperSettingsActivity extends MainActivity {
    private boolean wallpaperEnabled;

    @Override
    public final boolean isLiveWallpaperSupported() {
        return this.wallpaperEnabled;
    }
}
