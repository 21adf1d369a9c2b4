/*
 * Runs the wallpaper renderer as an Android daydream through libGDX. WallpaperFactory builds the
 * renderer on first access, and wallpaperHolder caches it. Attaching to the window passes that
 * instance to initialize, and detaching disposes the same instance.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidDaydream;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

public final class DayDreamService extends AndroidDaydream {
    private final Lazy wallpaperHolder = LazyKt.lazy(WallpaperFactory.INSTANCE);

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize((ApplicationListener) getThemeRenderer(), new AndroidApplicationConfiguration());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getThemeRenderer().dispose();
    }

    private final DitalixWallpaper2 getThemeRenderer() {
        return (DitalixWallpaper2) wallpaperHolder.getValue();
    }

    static final class WallpaperFactory extends Lambda implements Function0 {
        public static final WallpaperFactory INSTANCE = new WallpaperFactory();

        @Override
        public final Object invoke() {
            // Builds the renderer with true and stores it in its own previewWallpaper field before
            // the Lazy holder caches it.
            DitalixWallpaper2 DitalixWallpaper2 = new DitalixWallpaper2(true);
            DitalixWallpaper2.previewWallpaper = DitalixWallpaper2;
            return DitalixWallpaper2;
        }

        WallpaperFactory() {
            // Kotlin's Lambda takes the function's arity here; zero matches Function0's
            // no-argument invoke.
            super(0);
        }
    }
}
