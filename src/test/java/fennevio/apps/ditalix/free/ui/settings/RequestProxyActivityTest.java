/*
 * Drives RequestProxyActivity as a generic host. Its intent names a fragment class in "clazz", and
 * it hosts that fragment with the intent's extras as arguments. When a started preview returns OK
 * it passes the result back and finishes, and when the preview is cancelled it stays open. Each
 * test builds a fresh host through the same helper.
 */
package fennevio.apps.ditalix.free.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.RequestProxyActivity;

/** The generic host shows the fragment its intent names and passes a picked background back. */
@RunWith(RobolectricTestRunner.class)
public class RequestProxyActivityTest {
    /**
     * An empty fragment is enough, because only its type and arguments are checked. It must be
     * public and static with a no-argument constructor so that the host can create it from its
     * class.
     */
    public static class Picker extends Fragment {
    }

    private static RequestProxyActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestProxyActivity.class)
                .putExtra("clazz", Picker.class).putExtra("mode", 2);
        RequestProxyActivity host = Robolectric.buildActivity(RequestProxyActivity.class, intent).setup().get();
        // Fragment transactions run on the main looper, so the fragment is not attached until the
        // looper idles.
        SettingsScreen.idle();
        return host;
    }

    @Test
    public void hostsTheNamedFragmentWithTheIntentsExtras() {
        Fragment shown = host().getSupportFragmentManager().findFragmentById(R.id.mainView);
        assertTrue(shown instanceof Picker);
        assertEquals(2, shown.getArguments().getInt("mode"));
    }

    @Test
    public void relaysAPickedBackgroundAndCloses() {
        RequestProxyActivity host = host();
        Intent preview = new Intent("preview");
        // The host must have started something for a result before receiveResult can deliver an
        // answer to it; 245 is the request code this host answers.
        host.startActivityForResult(preview, 245);

        // The background id 7 should be copied into the host's own result unchanged.
        shadowOf(host).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("background_id", 7));

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(7, shadowOf(host).getResultIntent().getIntExtra("background_id", 0));
    }

    @Test
    public void aCancelledPreviewKeepsTheHostOpen() {
        RequestProxyActivity host = host();
        Intent preview = new Intent("preview");
        host.startActivityForResult(preview, 245);

        // A null data intent checks that a cancelled result with no extras is handled without
        // finishing the host.
        shadowOf(host).receiveResult(preview, Activity.RESULT_CANCELED, null);

        assertFalse(host.isFinishing());
    }
}
