package tiny.lib.misc.context;

import android.content.Context;

/**
 * The process context holder: the Application fills {@link #instance} before anything reads it
 * (AppHub, the dialogs, UiThread).
 */
public final class AppContext {
    public static Context instance;

    private AppContext() {
    }

    public static Context getContext() {
        return instance;
    }

    public static String getString(int resId) {
        return instance.getString(resId);
    }
}
