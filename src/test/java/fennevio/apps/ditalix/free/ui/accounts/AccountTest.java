/*
 * Tests sign-in from the settings screen against a local CatalogueServer kept for the whole class.
 * The first test posts three ratings with a token for one account, opens settings, taps Sign in,
 * answers the account picker and waits until that user's ratings are stored locally; a later pick
 * request then gets the stored account back without starting the picker. The second test cancels
 * the picker. After each test the signed account is reset to the empty string, which is the
 * signed-out value the second test checks for.
 */
package fennevio.apps.ditalix.free.ui.accounts;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.entry;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.open;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.tap;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.UserRating;
import fennevio.apps.ditalix.free.ui.SettingsActivity;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ShapeRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest;
import kotlin.Unit;

/** An account is picked once (request 242) and reused; signing in brings the user's ratings into `rates`. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();


    @After
    public void reset() {
        AppPreferences.INSTANCE.setSignedAccount("");
    }

    private static UserRating rating(int type, String id) {
        // Looks up a locally stored rating by item type and id, or null before sync; the tests
        // pass 3 for the theme t2, 1 for the shape s3 and 2 for the background b1, matching the
        // requests they sent.
        return DataFactory.INSTANCE.getRatings().get(type, id);
    }

    @Test
    public void theAccountIsChosenOnceThenReusedAndItsRatingsSynced() throws Exception {
        // The token is for the same account the picker will return, so the ratings sent with it
        // can come back once that account signs in.
        String token = GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), "picked@example.com",
                AppPreferences.getAudienceString());
        // Each request blocks until the server answers, so all three ratings exist before sign-in
        // begins.
        ResourceLoader.observeRequestWithStart(new ThemeRatingRequest(token, "t2", 4)).toBlocking().single();
        ResourceLoader.observeRequestWithStart(new ShapeRatingRequest(token, "s3", 2)).toBlocking().single();
        ResourceLoader.observeRequestWithStart(new BackgroundRatingRequest(token, "b1", 5)).toBlocking().single();
        SettingsActivity settings = open();

        tap(settings, R.string.virt_pref_sign_in);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        Intent picker = started.intent;
        assertEquals(AccountPickerHost.Consts.REQ_PICK_ACCOUNT, started.requestCode);
        // The picker must target the same component as the platform's account chooser limited to
        // Google accounts.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null).getComponent(),
                picker.getComponent());
        // Nothing is stored locally before the pick, so the later non-null values show the sync
        // happened.
        assertNull(rating(3, "t2"));
        // authAccount is the extra AccountManager uses for the chosen account name.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", "picked@example.com"));

        assertEquals("picked@example.com", AppPreferences.INSTANCE.getSignedAccount());
        assertEquals("Sign out", entry(settings, R.string.virt_pref_sign_in).getTitle().toString());
        // The ratings arrive in the background, so the test polls until all three are present.
        waitFor(() -> rating(3, "t2") != null && rating(1, "s3") != null && rating(2, "b1") != null);
        assertEquals(4, rating(3, "t2").vote);
        assertEquals(2, rating(1, "s3").vote);
        assertEquals(5, rating(2, "b1").vote);

        // With an account already signed in, pickAccount must call back at once with it and start
        // no picker.
        final List<String> given = new ArrayList<>();
        ((AccountPickerHost) settings).pickAccount(true, account -> {
            given.add(account);
            return Unit.INSTANCE;
        });
        assertEquals("picked@example.com", given.get(0));
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void aCancelledPickLeavesTheUserSignedOut() {
        SettingsActivity settings = open();
        tap(settings, R.string.virt_pref_sign_in);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;

        // A cancelled result carries no data; the account stays empty and the entry keeps its Sign
        // in title.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertEquals("", AppPreferences.INSTANCE.getSignedAccount());
        assertEquals("Sign in", entry(settings, R.string.virt_pref_sign_in).getTitle().toString());
    }
}
