package tiny.lib.misc.utils;

import android.util.DisplayMetrics;

import tiny.lib.misc.context.AppContext;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The longer side of the screen in pixels. */
    public static int getMaxSize() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
