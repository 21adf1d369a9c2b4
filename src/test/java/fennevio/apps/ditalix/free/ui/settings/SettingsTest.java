/*
 * Exercises the settings screen as a user works it: signing out, deleting the account against a
 * test catalogue server, the remove-ads purchase and its effect on the banner, resetting ad
 * consent, the pan lock reaching the renderers, and the about entry. State that outlives a test,
 * meaning the purchase flag, the signed account, billing observers and the static wallpaper, is
 * reset in reset(), in a finally block, or at the end of the test that set it. Most tests open the
 * screen, tap an entry, then wait on SettingsScreen.waitFor for the entry's title, a dialog or the
 * server result.
 */
package fennevio.apps.ditalix.free.ui.settings;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.entry;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.open;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.tap;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.ui.AboutActivity;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.SettingsActivity;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingsRequest;
import tiny.lib.ads.AdContainer;
import tiny.lib.billing.v3.BillingHandler;
import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.billing.v3.TestPurchases;

/** The settings screen as a user works it (reached from the main screen for the pan lock). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One catalogue server is shared by the whole class, so ratings posted in one test stay on it
     * for the rest of the run.
     */
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();
    /**
     * The ratings category the local rating rows are stored under.
     */
    private static final int THEME = 3;

    @After
    public void reset() throws Exception {
        TestPurchases.setPurchased(noAds(), false);
        // An empty account name clears the sign-in.
        AppPreferences.INSTANCE.setSignedAccount("");
    }

    private static String noAds() {
        return RuntimeEnvironment.getApplication().getString(R.string.managed_item_no_ads);
    }

    private static String title(Activity activity, int keyRes) {
        return entry(activity, keyRes).getTitle().toString();
    }

    private static AdContainer banner(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), found);
        // Returns the first ad container in depth-first order, or null when the screen shows none.
        return found.isEmpty() ? null : (AdContainer) found.get(0);
    }

    private static void collect(View view, List<View> found) {
        // The search does not look inside an ad container, so a nested one is never counted.
        if (view instanceof AdContainer) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void signOutClearsTheAccountAndTheRatings() throws Exception {
        AppPreferences.INSTANCE.setSignedAccount("me@example.com");
        DataFactory.INSTANCE.getRatings().upsert(THEME, "t1", 4);
        final SettingsActivity settings = open();
        // With an account set, the sign-in entry is titled "Sign out" and the delete-account entry
        // is listed.
        assertEquals("Sign out", title(settings, R.string.virt_pref_sign_in));
        assertNotNull(entry(settings, R.string.virt_pref_delete_account));

        tap(settings, R.string.virt_pref_sign_in);
        // The sign-out finishes asynchronously, so the test waits for the title to flip back.
        waitFor(() -> "Sign in".equals(title(settings, R.string.virt_pref_sign_in)));

        assertFalse(AppPreferences.INSTANCE.hasSignedAccount());
        assertNull(DataFactory.INSTANCE.getRatings().get(THEME, "t1"));
        assertNull(entry(settings, R.string.virt_pref_delete_account));
    }

    @Test
    public void deleteAccountReachesTheServerAndSignsOut() throws Exception {
        // The token for the account comes from the auth utility with the app's audience, and the
        // rating below is posted under it. This gives the server something for the delete to
        // remove.
        String token = GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), "gone@example.com",
                AppPreferences.getAudienceString());
        ResourceLoader.observeRequestWithStart(new ThemeRatingRequest(token, "t2", 5)).toBlocking().single();
        AppPreferences.INSTANCE.setSignedAccount("gone@example.com");
        DataFactory.INSTANCE.getRatings().upsert(THEME, "t2", 5);
        final SettingsActivity settings = open();

        tap(settings, R.string.virt_pref_delete_account);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.delete_account_prompt), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the latest dialog is neither the prompt nor the progress message,
        // which leaves only the outcome dialog.
        waitFor(() -> !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(settings.getString(R.string.delete_account_progress))
                && ShadowAlertDialog.getLatestAlertDialog() != prompt);

        assertEquals(settings.getString(R.string.delete_account_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server's rating list for the same token must now be empty, which proves the delete
        // reached the server and not just local storage.
        assertTrue(ResourceLoader.observeRequest(new ThemeRatingsRequest(token)).toList().toBlocking().single().isEmpty());
        assertFalse(AppPreferences.INSTANCE.hasSignedAccount());
        assertNull(DataFactory.INSTANCE.getRatings().get(THEME, "t2"));
        assertEquals("Sign in", title(settings, R.string.virt_pref_sign_in));
    }

    @Test
    public void removeAdsIsOfferedUnpaidAndItsTapReachesBillingWhichStaysUnpaid() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        BillingHandler listener = new BillingHandler(null) {
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                errors.add(errorCode);
            }
        };
        // The listener must be unregistered in finally, otherwise it would keep collecting errors
        // in later tests.
        BillingProcessor.get().registerObserver(listener);
        try {
            SettingsActivity settings = open();
            assertNotNull(banner(settings));
            assertNotNull(entry(settings, R.string.virt_pref_remove_ads));

            tap(settings, R.string.virt_pref_remove_ads);

            // Billing is unavailable in this environment, so the tap is expected to end in exactly
            // one error of that kind and no purchase.
            assertEquals(1, errors.size());
            assertEquals(BillingProcessor.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, (int) errors.get(0));
            assertFalse(AppPreferences.isNoAdsPurchased());
            assertNotNull(entry(settings, R.string.virt_pref_remove_ads));
        } finally {
            BillingProcessor.get().unregisterObserver(listener);
        }
    }

    @Test
    public void aPaidAnswerHidesRemoveAdsAndTurnsAdsOff() throws Exception {
        final SettingsActivity settings = open();
        final AdContainer shown = banner(settings);

        // The purchase is flipped while the screen is open, so the entry and the banner must react
        // live.
        TestPurchases.setPurchased(noAds(), true);
        waitFor(() -> entry(settings, R.string.virt_pref_remove_ads) == null);
        // The container kept from before the purchase must drop its current ad.
        waitFor(() -> shown.getCurrentAdView() == null); // the banner shown is taken down

        // Consent is set to personalized so that the reopened screen would ask again if ads were
        // still active.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        SettingsActivity again = open();
        assertNull(entry(again, R.string.virt_pref_remove_ads));
        assertNull(banner(again));

        // With no ads bought, consent isn't asked for again.
        tap(again, R.string.virt_pref_reset_consent);
        SettingsScreen.idle();
        // This holds only because no dialog has been shown earlier in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resettingConsentAsksAgain() throws Exception {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        SettingsActivity settings = open();

        tap(settings, R.string.virt_pref_reset_consent);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The tap clears the stored consent before the dialog asks again.
        assertEquals(ConsentStatus.UNKNOWN, consent.getConsentStatus());

        // The negative button is expected to store non-personalized consent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SettingsScreen.idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
    }

    @Test
    public void unknownConsentHasNoResetEntry() {
        // With the default consent status the screen does not list the reset entry at all.
        assertNull(entry(open(), R.string.virt_pref_reset_consent));
    }

    private static boolean panLocked(DitalixWallpaper2 renderer) throws ReflectiveOperationException {
        // The renderer's lock flag is private, so it is read by reflection.
        Field locked = DitalixWallpaper2.class.getDeclaredField("panLocked");
        locked.setAccessible(true);
        return locked.getBoolean(renderer);
    }

    @Test
    public void panLockSetInSettingsReachesTheRenderersOnReturn() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A static wallpaper is installed so the test can check that the lock also reaches it; it
        // is cleared at the end.
        DitalixWallpaper2.activeWallpaper = new DitalixWallpaper2(false);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_settings));
        // Robolectric only records the request, so the settings screen is opened separately below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

        SettingsActivity settings = open();
        assertFalse(((CheckBoxPreference) entry(settings, R.string.pref_disable_scroll)).isChecked());
        tap(settings, R.string.pref_disable_scroll);
        assertTrue(AppPreferences.INSTANCE.getPanLocked());
        // The renderer is not updated until the settings result arrives.
        assertFalse(panLocked(main.getThemeRenderer()));
        // Delivering the result for the recorded intent triggers the main screen to reapply the
        // preference.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertTrue(panLocked(main.getThemeRenderer()));
        assertTrue(panLocked(DitalixWallpaper2.activeWallpaper));
        DitalixWallpaper2.activeWallpaper = null;
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        SettingsActivity settings = open();
        tap(settings, R.string.virt_pref_about);
        // The started intent's component shows the about screen was opened.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
