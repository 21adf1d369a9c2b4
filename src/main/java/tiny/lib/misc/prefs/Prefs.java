package tiny.lib.misc.prefs;

/**
 * Preference access by resource id: keys are string resources, defaults are resources of the
 * value's type. The receiver of the preference delegates in tiny.lib.net.connectivity.
 */
public interface Prefs {
    boolean getBoolean(int keyRes, int defaultRes);

    int getInt(int keyRes, int defaultRes);

    String getString(int keyRes, int defaultRes);

    void putBoolean(int keyRes, boolean value);

    void putInt(int keyRes, int value);

    void putString(int keyRes, String value);
}
