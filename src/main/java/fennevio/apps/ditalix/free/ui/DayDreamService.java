package fennevio.apps.ditalix.free.ui;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidDaydream;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

public final class DayDreamService extends AndroidDaydream {
    /**
     * The wallpaper is built on first use and the same object is reused for this service's
     * lifetime.
     */
    private final Lazy wallpaperHolder = LazyKt.lazy(DayDreamService$a.INSTANCE);

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The wallpaper is handed to the engine each time the window attaches.
        initialize((ApplicationListener) getThemeRenderer(), new AndroidApplicationConfiguration());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching disposes the same cached wallpaper; a later attach reuses that disposed
        // object.
        getThemeRenderer().dispose();
    }

    private final DitalixWallpaper2 getThemeRenderer() {
        return (DitalixWallpaper2) wallpaperHolder.getValue();
    }
}
