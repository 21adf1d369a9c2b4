package tiny.lib.misc.app;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import tiny.lib.misc.annotations.Screen;
import tiny.lib.misc.events.ResourceLookup;

/**
 * A preference fragment that shows the preferences XML its class names with @Screen, kept in the
 * SharedPreferences that @Screen's title string names (the app's preferences, so that what the
 * screen sets is what the app reads).
 */
public class ExPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Screen screen = getClass().getAnnotation(Screen.class);
        if (screen != null) {
            if (screen.title() != 0) {
                getPreferenceManager().setSharedPreferencesName(getString(screen.title()));
            }
            addPreferencesFromResource(ResourceLookup.getResourceIdByPath(getActivity(), screen.xml()));
        }
    }
}
