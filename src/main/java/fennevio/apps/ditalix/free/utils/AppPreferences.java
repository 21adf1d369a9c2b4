/*
 * Keeps the app's saved settings and account state in one singleton, INSTANCE, whose typed getters
 * and setters go through delegates from AppHub.getDelegates(), each keyed by its entry in
 * PROPERTIES. It also holds the Google auth-token logic. withAuthToken, refreshAuthToken and
 * requestAuthToken (through TokenFetcher) each fetch a token for the signed account and leave it
 * in the shared static cachedToken. isNoAdsPurchased keeps a PurchaseObserver registered with the
 * billing processor before asking whether the no-ads item is owned. updateRating writes server
 * ratings into the local ratings store, and AppHub.instance must exist before the class loads.
 */
package fennevio.apps.ditalix.free.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import com.google.android.gms.auth.GoogleAuthUtil;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import rx.Single;

import tiny.lib.ads.AdInjector;
import tiny.lib.billing.v3.BillingHandler;
import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.billing.v3.TransactionDetails;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;
import tiny.lib.log.Log;
import tiny.lib.misc.app.ActivityTracker;
import tiny.lib.misc.core.BasePreferences;
import tiny.lib.misc.events.EventBus;

@SuppressLint("StaticFieldLeak")
public final class AppPreferences extends BasePreferences {

    /**
     * Shared billing observer, which isNoAdsPurchased replaces whenever it is null or its
     * getBuyPageBaseActivity() is null.
     */
    private static PurchaseObserver billingHandler;


    /**
     * Handles an error, a purchase and a restored history the same way: after the base handling,
     * it calls notifyAdsReEnabled and fires "purchase_changed" so listeners can recheck the
     * purchase state.
     */
    public static final class PurchaseObserver extends BillingHandler {
        @Override
        public final void onBillingError(int errorCode, Throwable error) {
            super.onBillingError(errorCode, error);
            AdInjector.getInstance().notifyAdsReEnabled();
            EventBus.fire("purchase_changed");
        }

        @Override
        public final void onProductPurchased(String productId, TransactionDetails details) {
            super.onProductPurchased(productId, details);
            AdInjector.getInstance().notifyAdsReEnabled();
            EventBus.fire("purchase_changed");
        }

        @Override
        public final void onPurchaseHistoryRestored() {
            super.onPurchaseHistoryRestored();
            AdInjector.getInstance().notifyAdsReEnabled();
            EventBus.fire("purchase_changed");
        }

        public PurchaseObserver(Activity activity) {
            super(activity);
        }
    }


    static final String AUDIENCE_STRING = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";


    /**
     * Last token fetched from Google, or empty when none is held; it is written on background
     * threads by withAuthToken and TokenFetcher, and cleared and reset by refreshAuthToken.
     */
    static String cachedToken = "";
    public static final AppPreferences INSTANCE;
    /**
     * Indexed by position: 0 shapesOpenedFragment, 1 themesOpenedFragment, 2 backsOpenedFragment,
     * 3 themeId, 4 panLocked, 5 signedAccount. Each accessor passes a fixed index, so reordering
     * this array makes them read and write the wrong preference.
     */
    public static final KProperty[] PROPERTIES = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "shapesOpenedFragment", "getShapesOpenedFragment()I")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "themesOpenedFragment", "getThemesOpenedFragment()I")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "backsOpenedFragment", "getBacksOpenedFragment()I")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "themeId", "getThemeId()I")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "panLocked", "getPanLocked()Z")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "signedAccount", "getSignedAccount()Ljava/lang/String;"))};
    private static final ReadWriteProperty panLockedPref;
    private static final ReadWriteProperty signedAccountPref;
    public static final ReadWriteProperty shapesOpenedFragmentPref;
    public static final ReadWriteProperty themesOpenedFragmentPref;
    public static final ReadWriteProperty backsOpenedFragmentPref;
    private static final ReadWriteProperty themeIdPref;

    public final void setThemeId(int themeId) {
        themeIdPref.setValue(this, PROPERTIES[3], Integer.valueOf(themeId));
    }



    public final void setSignedAccount(String token) {
        signedAccountPref.setValue(this, PROPERTIES[5], token);
    }

    static {
        // INSTANCE is assigned before the delegate fields, so the constructor must not touch them;
        // each int delegate pairs a preference-key resource with a default-value resource.
        AppPreferences prefs = new AppPreferences();
        INSTANCE = prefs;
        shapesOpenedFragmentPref = AppHub.getDelegates().intProperty(R.string.prefShapesOpenedFragment, R.integer.defShapesOpenedFragment);
        themesOpenedFragmentPref = AppHub.getDelegates().intProperty(R.string.prefThemesOpenedFragment, R.integer.defThemesOpenedFragment);
        backsOpenedFragmentPref = AppHub.getDelegates().intProperty(R.string.prefBacksOpenedFragment, R.integer.defBacksOpenedFragment);
        themeIdPref = AppHub.getDelegates().intProperty(R.string.prefThemeId, R.integer.defThemeId);
        panLockedPref = AppHub.getDelegates().scrollDisabledProperty();
        signedAccountPref = AppHub.getDelegates().signedAccountProperty();
    }

    private AppPreferences() {
        super(AppHub.instance);
    }


    public final int getThemeId() {
        return ((Number)themeIdPref.getValue(this, PROPERTIES[3])).intValue();
    }

    public final boolean getPanLocked() {
        return ((Boolean)panLockedPref.getValue(this, PROPERTIES[4])).booleanValue();
    }

    public final String getSignedAccount() {
        return (String)signedAccountPref.getValue(this, PROPERTIES[5]);
    }

    @Override
    public final String getPreferencesName() {
        String ret = AppHub.instance.getString(R.string.pref_name);
        return ret;
    }



    /**
     * @return Audience string that can be used to fetch an access token for the server marked with the client ID.
     */
    public static String getAudienceString() {
        return AUDIENCE_STRING;
    }

    /**
     * @param value Last obtained auth token from Google.
     */
    public static void setCachedToken(String value) {
        cachedToken = value;
    }

    public static String getCachedToken() {
        return cachedToken;
    }


    /**
     * An empty account string means no one is signed in; TokenFetcher and withAuthToken use the
     * same length test.
     */
    public final boolean hasSignedAccount() {
        return this.getSignedAccount().length() > 0;
    }


    public static boolean isNoAdsPurchased() {
        // The observer is rebuilt when there is none or it has lost its base activity, and the new
        // one is bound to whichever activity is current. The old one is unregistered before the
        // new one is registered.
        if (!(billingHandler != null && (billingHandler.getBuyPageBaseActivity() != null))) {
            BillingProcessor.get().unregisterObserver(billingHandler);
            billingHandler = new PurchaseObserver(ActivityTracker.getCurrentActivity());
            BillingProcessor.get().registerObserver(billingHandler);
        }
        BillingProcessor.get().checkBillingSupported();


        return BillingProcessor.get().isPurchased(AppHub.instance.getString(R.string.managed_item_no_ads));
    }


    /**
     * True only when the active live wallpaper comes from this app's package. With a static
     * wallpaper getWallpaperInfo returns null, which never equals a package name, and a null app
     * package is compared against false, which never matches either.
     */
    public static boolean isLiveWallpaperSet() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppHub.instance);

        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        String packageNameOfLiveWallpaper = wallpaperInfo != null ? wallpaperInfo.getPackageName() : null;

        Object appPkg = AppHub.instance.getPackageName();
        return Intrinsics.areEqual(packageNameOfLiveWallpaper, appPkg == null ? Boolean.valueOf(false) : appPkg);
    }


    /**
     * Fetches an auth token on a background thread and passes it to the block;
     * passes an empty string when no account is signed in.
     */
    public static void withAuthToken(final Function1<? super String, Unit> block) {
        // The block runs on the cached executor's thread, not the caller's.
        AppHub.prepareTasks();
        TaskExecutors.getCached().submit((Runnable) (new Runnable() {

            @Override
            public final void run() {
                try {
                    // With an account, the block gets the fresh token, which is also cached;
                    // without one, it gets an empty string.
                    if (((CharSequence)AppPreferences.INSTANCE.getSignedAccount()).length() > 0) {
                        String token = GoogleAuthUtil.getToken(AppHub.instance, AppPreferences.INSTANCE.getSignedAccount(), AppPreferences.getAudienceString());
                        AppPreferences.setCachedToken(token);
                        block.invoke(AppPreferences.getCachedToken());
                        return;
                    }
                    block.invoke("");
                } catch (Exception e) {
                    // On any failure the error is only logged and the block is never invoked, so
                    // callers must not wait on it.
                    Log.logError("Prefs", "withAuthToken()", e, new Object[0]);
                }
            }
        }));
    }

    /**
     * Blocking call that forces a new token. Any cached token is first cleared from Google's cache
     * so that getToken fetches a new one rather than handing back the old one. Because getToken
     * blocks, call this off the main thread.
     */
    public final String refreshAuthToken() {
        try {
            if (cachedToken.length() > 0) {
                GoogleAuthUtil.clearToken(AppHub.instance, cachedToken);
                cachedToken = "";
            }

            String token = GoogleAuthUtil.getToken(AppHub.instance, getSignedAccount(), AUDIENCE_STRING);
            cachedToken = token;

        } catch (Exception e) {
            // On failure the exception is logged and the current cachedToken value is returned,
            // which is empty once the previous token has been cleared.
            Log.logException("Auth", e, new Object[0]);
        }

        return cachedToken;
    }

    /**
     * Fetches an access token asynchronously
     */
    public static Single<String> requestAuthToken() {
        // Nothing runs until subscription, and each subscriber triggers its own fetch in
        // TokenFetcher.
        Single single = Single.create(TokenFetcher.instance);

        return single;
    }

    /**
     * The handlers in this package pass ratingType 1 for shapes, 2 for backgrounds and 3 for
     * themes.
     */
    public static final void updateRating(String ratingId, int ratingType, int value) {
        Log.log("Prefs", "Updating rating for " + ratingId + "...");
        DataFactory.INSTANCE.getRatings().upsert(ratingType, ratingId, value);

    }

}
