package tiny.lib.misc.app;

import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * Minimal interface of a preference host.
 */
public interface PreferenceHost {
    /** @see android.preference.PreferenceFragment#getPreferenceManager() */
    PreferenceManager getPreferenceManager();

    /** @see android.preference.PreferenceFragment#findPreference(CharSequence) */
    Preference findPreference(CharSequence key);

    /** Fetches android string resource from its context. */
    String getString(int resid);
}
