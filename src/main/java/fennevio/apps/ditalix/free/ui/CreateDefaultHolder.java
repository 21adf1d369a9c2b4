/*
 * Singleton zero-argument function that builds a new DitalixWallpaper2 with false on each call;
 * ThemePreviewActivity wraps it in a lazy holder, so the component is built on first use.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

final class CreateDefaultHolder extends Lambda implements Function0 {
    public static final CreateDefaultHolder INSTANCE = new CreateDefaultHolder();

    @Override
    public final Object invoke() {
        return new DitalixWallpaper2(false);
    }

    CreateDefaultHolder() {
        super(0);
    }
}
