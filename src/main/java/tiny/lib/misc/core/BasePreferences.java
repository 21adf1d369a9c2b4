/*
 * Reads and writes one SharedPreferences file, named by the subclass and opened in private mode,
 * where each key is the text of a string resource and each default comes from a resource of the
 * value's type. Every call asks the context for the preferences again. Writes go through apply, so
 * the value is visible to later reads at once and no result is returned.
 */
package tiny.lib.misc.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import tiny.lib.misc.prefs.Prefs;

/**
 * SharedPreferences named by the subclass, read and written by resource id.
 */
public abstract class BasePreferences implements Prefs {
    private final Context context;

    protected BasePreferences(Context context) {
        this.context = context;
    }

    public abstract String getPreferencesName();

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    private String key(int keyRes) {
        return context.getString(keyRes);
    }

    private Resources res() {
        return context.getResources();
    }

    @Override
    public boolean getBoolean(int keyRes, int defaultRes) {
        // The default resource is read on each call, even when the key is stored, so its id must
        // always exist.
        return getPreferences().getBoolean(key(keyRes), res().getBoolean(defaultRes));
    }

    @Override
    public int getInt(int keyRes, int defaultRes) {
        return getPreferences().getInt(key(keyRes), res().getInteger(defaultRes));
    }

    @Override
    public String getString(int keyRes, int defaultRes) {
        return getPreferences().getString(key(keyRes), res().getString(defaultRes));
    }

    @Override
    public void putBoolean(int keyRes, boolean value) {
        getPreferences().edit().putBoolean(key(keyRes), value).apply();
    }

    @Override
    public void putInt(int keyRes, int value) {
        getPreferences().edit().putInt(key(keyRes), value).apply();
    }

    @Override
    public void putString(int keyRes, String value) {
        getPreferences().edit().putString(key(keyRes), value).apply();
    }
}
