package fennevio.apps.ditalix.free.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;

final class DayDreamService$a extends Lambda implements Function0 {
    /**
     * One shared factory; each invoke still builds a new wallpaper.
     */
    public static final DayDreamService$a INSTANCE = new DayDreamService$a();

    @Override
    public final Object invoke() {
        DitalixWallpaper2 DitalixWallpaper2 = new DitalixWallpaper2(true);
        // The wallpaper's previewWallpaper is set to itself.
        DitalixWallpaper2.previewWallpaper = DitalixWallpaper2;
        return DitalixWallpaper2;
    }

    DayDreamService$a() {
        // Arity zero, matching Function0.
        super(0);
    }
}
