package android.app.wallpaper;

/**
 * Test support only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and the SDK 35 framework the tests run on lacks it, so without it
 * WallpaperManager (AppPreferences.isLiveWallpaperSet) can't load under Robolectric.
 */
public final class WallpaperDescription {
}
