/*
 * Drives the AdInjector singleton on plain Robolectric activities to check three things: where the
 * banner is placed, how often an interstitial may show, and how the banner reacts to the no-ads
 * purchase. Every call that posts work to the main looper is followed by an explicit idle, so that
 * work runs before the assertions. The purchase test flips ownership through TestPurchases and
 * polls with waitFor until the banner settles.
 */
package tiny.lib.ads;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import fennevio.apps.ditalix.free.R;
import tiny.lib.billing.v3.TestPurchases;


/** The ad configuration the app builds at start, as the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class AdInjectorTest {
    @Test
    public void bannerGoesBelowTheContentWhileAdsAreOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        activity.setContentView(content);

        // Injection happens after setContentView. The content is expected to move into a new
        // parent column, with the banner as the second child.
        AdContainer banner = AdInjector.getInstance().injectBanner(activity, AdInjector.OrientationFlags.VERTICAL);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(banner);
        ViewGroup column = (ViewGroup) content.getParent();
        assertSame(content, column.getChildAt(0));
        assertSame(banner, column.getChildAt(1));
        assertTrue(banner.getCurrentAdView() instanceof AdView);
        // A second injection reuses the container instead of adding another.
        assertSame(banner, AdInjector.getInstance().injectBanner(activity, AdInjector.OrientationFlags.VERTICAL));
        assertEquals(2, column.getChildCount());
    }

    @Test
    public void interstitialIsCachedThenShownAtMostOncePerThreeMinutes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Moves the clock four minutes ahead first, so that more than three minutes have passed on
        // it before the first interstitial is loaded and shown.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        // The test expects showInterstitial to load an ad into the cache. tryShowInterstitial then
        // shows it as a dialog and returns true.
        AdInjector.getInstance().showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdInjector.getInstance().tryShowInterstitial(activity));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();

        // The clock has not moved since the first ad was shown. So even after another load, the
        // second attempt falls inside the three minutes and must return false.
        AdInjector.getInstance().showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdInjector.getInstance().tryShowInterstitial(activity));
    }

    @Test
    public void bannerLeavesWhileTheNoAdsItemIsOwnedAndComesBackWhenItIsGone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TextView(activity));
        AdContainer banner = AdInjector.getInstance().injectBanner(activity, AdInjector.OrientationFlags.VERTICAL);
        shadowOf(Looper.getMainLooper()).idle();
        String noAds = activity.getString(R.string.managed_item_no_ads);

        // Owning the no-ads item and notifying must remove the ad view and set the banner to GONE.
        // The change may land later, so the test polls with waitFor instead of a single idle.
        TestPurchases.setPurchased(noAds, true);
        AdInjector.notifyAdsReEnabled();
        waitFor(() -> banner.getCurrentAdView() == null && banner.getVisibility() == View.GONE);

        // Dropping the purchase and notifying again must bring back a new AdView and make the
        // banner VISIBLE.
        TestPurchases.setPurchased(noAds, false);
        AdInjector.notifyAdsReEnabled();
        waitFor(() -> banner.getCurrentAdView() instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
