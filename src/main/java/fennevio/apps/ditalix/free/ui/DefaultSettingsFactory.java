/*
 * Supplies a fresh DitalixWallpaper2 built with false on each invoke, as one shared zero-argument
 * function that serves as a lazy initializer.
 */
package fennevio.apps.ditalix.free.ui;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultSettingsFactory extends Lambda implements Function0 {
    
    public static final DefaultSettingsFactory INSTANCE = new DefaultSettingsFactory();
    
    @Override
    public final Object invoke() {
        return new DitalixWallpaper2(false);
    }

    DefaultSettingsFactory() {
        super(0);
    }
}
