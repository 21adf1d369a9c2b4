package tiny.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.After;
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
    @After
    public void unpaid() throws Exception {
        TestPurchases.setPurchased(getNoAdsSku(), false);
    }

    private static String getNoAdsSku() {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.managed_item_no_ads);
    }

    @Test
    public void bannerGoesBelowTheContentWhileAdsAreOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        activity.setContentView(content);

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
    public void noAdsPurchaseKeepsBannersOffAndRemovesShownOnes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TextView(activity));
        AdContainer banner = AdInjector.getInstance().injectBanner(activity, AdInjector.OrientationFlags.VERTICAL);
        shadowOf(Looper.getMainLooper()).idle();

        // A purchase re-runs every shown banner's request (the app's purchase observer fires this).
        TestPurchases.setPurchased(getNoAdsSku(), true);
        AdInjector.notifyAdsReEnabled();
        for (int i = 0; i < 200 && banner.getCurrentAdView() != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(banner.getCurrentAdView());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        other.setContentView(new TextView(other));
        assertNull(AdInjector.getInstance().injectBanner(other, AdInjector.OrientationFlags.VERTICAL));
    }

    @Test
    public void interstitialIsCachedThenShownAtMostOncePerThreeMinutes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        AdInjector.getInstance().showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdInjector.getInstance().tryShowInterstitial(activity));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();

        AdInjector.getInstance().showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdInjector.getInstance().tryShowInterstitial(activity));
    }
}
