package fennevio.apps.ditalix.free;

import android.app.Application;

import tiny.lib.admob.AdMobNetworkAdapter;
import tiny.lib.ads.AdConfig;
import tiny.lib.ads.AdInjector;
import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.misc.app.ActivityTracker;
import tiny.lib.misc.context.AppContext;
import tiny.lib.sorm.Db;

/**
 * The app's start: fills the process context holder before anything reads AppHub or UiThread,
 * opens the database (the first open seeds it and stores the current theme) before a screen or
 * the wallpaper reads the current theme, and gives the ad injector its configuration: AdMob for
 * banners and interstitials, shown only while the no-ads item isn't bought.
 */
public class DitalixApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.instance = this;
        Db.getWritable();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AdInjector.getInstance().setConfig(new AdConfig()
                .addProvider(new AdMobNetworkAdapter(getString(R.string.admob_unit_id)))
                .enableExtendedTimeout()
                .setGate(new AdConfig.Availability() {
                    @Override
                    public boolean isAvailable() {
                        return !BillingProcessor.get().isPurchased(getString(R.string.managed_item_no_ads));
                    }
                }));
    }
}
