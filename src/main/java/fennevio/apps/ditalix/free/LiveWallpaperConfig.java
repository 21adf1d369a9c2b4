package fennevio.apps.ditalix.free;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The libGDX configuration the wallpaper renderer runs with, in the live wallpaper service and in
 * the app's previews: 8 bits a channel, no sensors, touches delivered to the wallpaper.
 */
public final class LiveWallpaperConfig {
    private LiveWallpaperConfig() {
    }

    public static AndroidApplicationConfiguration createConfiguration() {
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = false;
        config.getTouchEventsForLiveWallpaper = true;
        return config;
    }
}
