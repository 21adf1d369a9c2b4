package tiny.lib.misc.app;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import tiny.lib.misc.annotations.Screen;
import tiny.lib.misc.events.ResourceLookup;

/**
 * A preference fragment that shows the preferences XML and title its class names with @Screen.
 */
public class ExPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Screen screen = getClass().getAnnotation(Screen.class);
        if (screen != null) {
            addPreferencesFromResource(ResourceLookup.getResourceIdByPath(getActivity(), screen.xml()));
            if (screen.title() != 0) {
                getActivity().setTitle(screen.title());
            }
        }
    }
}
