/*
 * Drives the settings screen the way a user does, for the tests in this package. open builds the
 * activity and runs pending work, entry finds a preference by its key resource, and tap clicks
 * that preference's row in the list. idle and waitFor run the main looper so that posted UI work
 * and background results land before assertions. Every helper reaches the preference fragment
 * through the mainView container.
 */
package fennevio.apps.ditalix.free.ui.settings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.SettingsActivity;

/** The settings screen as a user reaches it: opened, its entries found and tapped; waits for work it starts. */
public final class SettingsScreen {
    /**
     * Only static helpers, so no instances.
     */
    private SettingsScreen() {
    }

    public static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    public static Preference entry(Activity activity, int keyRes) {
        // Returns null when the screen has hidden the entry, which tests use to check that an
        // entry is absent.
        return fragment(activity).findPreference(activity.getString(keyRes));
    }

    /** Taps the entry in the screen's list, as a finger would. */
    public static void tap(Activity activity, int keyRes) {
        Preference wanted = entry(activity, keyRes);
        ListView list = (ListView) fragment(activity).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The match is by identity, so the row must hold the very Preference object that entry
            // returned.
            if (adapter.getItem(i) == wanted) {
                // A fresh row view is built for the click, so the row does not need to be laid out
                // on screen.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // This is reached when the entry is hidden or the list does not show it.
        fail("no entry " + activity.getString(keyRes) + " on the screen");
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 1500 rounds. That is about 15 s of real sleep and 75 s of looper time,
        // which lets both real background threads and delayed posts complete.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            // Moving the looper clock forward runs the delayed messages that idle() alone leaves
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceFragment fragment(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.mainView);
    }
}
