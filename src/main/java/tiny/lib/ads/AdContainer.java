/*
 * A FrameLayout that hosts one banner provider at a time and rotates through the configured
 * providers when one fails. showAd or showProvider checks the gate. loadProvider then either
 * attaches a new provider, detaching the running one first, or refreshes the one already running.
 * onAdFailed moves providerIndex on through rotateProvider; after the last provider it waits on
 * retryTask with a growing delay before starting over. A provider pinned with showProvider is
 * never rotated away, and the container reloads on orientation or screen-layout changes and pauses
 * its provider when detached.
 */
package tiny.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import tiny.lib.log.Log;
import tiny.lib.misc.app.ActivityTracker;
import tiny.lib.misc.events.EventBus;

@SuppressWarnings("FieldCanBeLocal")
public final class AdContainer extends FrameLayout implements AdListener {

    @Nullable
    Activity activity;

    AdConfig config;

    AdProvider2 selectedProvider;

    private boolean autoShow;

    private boolean defaultAutoShow;

    private Listener listener;

    private AdInjector.AdFormat bannerType;

    private String placementId;

    private Configuration lastConfiguration;

    @Nullable
    private AdProvider2 runningProvider;

    private int providerIndex;

    private long retryDelay;

    /**
     * Registered on every show and unregistered on detach; on the re-enable event it repeats
     * whichever show path was used last, keeping a pinned provider.
     */
    final EventBus.EventListener eventListener = new EventBus.EventListener() {

        @Override
        public final void onEvent(final String eventId, final Object... eventArgs) {
            if ("ADS_RE_ENABLE_EVENT".equals(eventId)) {
                if (selectedProvider != null) {
                    showProvider(selectedProvider);
                } else {
                    showAd();
                }
            }
        }
    };

    /**
     * Leaves activity and config unset until setInjector runs init; a show before that fails
     * inside the catch block of the show methods.
     */
    public AdContainer(@NonNull final Context context) {
        super(context);
    }

    public AdContainer(@NonNull final Context context, final Activity activity,
                       final AdConfig config) {
        super(context);
        init(activity, config, false);
    }

    private void init(@Nullable final Activity activity, final AdConfig config, final boolean autoShow) {
        final Activity act0 = activity == null ? ActivityTracker.getCurrentActivity() : activity;
        setTag(AdInjector.containerTag);
        this.activity = act0;
        this.config = config;
        retryDelay = 60000L;
        final Resources resources = getResources();
        if (resources != null) {
            // Copied because updateFrom changes the object it is called on; diffing the resources'
            // own Configuration would change that object.
            lastConfiguration = new Configuration(resources.getConfiguration());
        }
        this.autoShow = autoShow;
    }

    public final void setInjector(final AdInjector injector) {
        init(null, injector.config, defaultAutoShow);
    }

    public interface Listener {

    }

    public final void setAdListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Pins the provider so rotation leaves it in place; a closed gate removes any shown ad
     * instead. Errors, including a missing config, are caught and logged.
     */
    public final void showProvider(final AdProvider2 provider) {
        selectedProvider = provider;
        try {
            if (activity == null) {
                Log.d("AdContainer", "No activity found!");
            }
            if (config == null) {
                Log.d("AdContainer", "No configuration found!");
            }
            EventBus.register(eventListener, "ADS_RE_ENABLE_EVENT");
            if (getConfig().gate.isAvailable()) {
                loadProvider(provider, false);
            } else {
                removeAds2();
            }
        } catch (final Exception error) {
            Log.e("AdContainer", "showAds()", error);
        }
    }

    /**
     * Clears any pin and loads the provider at providerIndex in the list for the banner type; an
     * empty list throws, and the error is caught here.
     */
    public final void showAd() {
        selectedProvider = null;
        try {
            if (activity == null) {
                Log.d("AdContainer", "No activity found!");
            }
            if (config == null) {
                Log.d("AdContainer", "No configuration found!");
            }
            EventBus.register(eventListener, "ADS_RE_ENABLE_EVENT");
            if (getConfig().gate.isAvailable()) {
                loadProvider(getNextAdProvider(), false);
            } else {
                removeAds2();
            }
        } catch (final Exception error) {
            Log.e("AdContainer", "showAds()", error);
        }
    }

    /**
     * A different provider, or forceLoad, detaches the old provider, shows the container and
     * attaches the new one. The same provider without forceLoad is only refreshed. A null provider
     * does nothing.
     */
    private void loadProvider(@Nullable final AdProvider2 provider, final boolean forceLoad) {
        if (provider != null) {
            final AdProvider2 runningProvider = getRunningAdProvider();
            if (forceLoad || (provider != runningProvider)) {
                Log.i("AdContainer", "Creating %s...", provider);
                removeCurrentAdView2();
                setVisibility(View.VISIBLE);
                this.runningProvider = provider;
                provider.attach(this);
            } else {
                runningProvider.refresh(this);
            }
        }
    }

    @Override
    protected final void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastConfiguration != null) {
            // updateFrom returns a bit mask of the changed fields and copies the new values in, so
            // the next change is compared with this one.
            final int changed = lastConfiguration.updateFrom(newConfig);
            // Only a layout or orientation change forces the running provider to reattach, for
            // example a turn from portrait to landscape; other changes such as font scale leave
            // the ad alone.
            if (((changed & ActivityInfo.CONFIG_SCREEN_LAYOUT) != 0) || ((changed & ActivityInfo.CONFIG_ORIENTATION) != 0)) {
                loadProvider(getRunningAdProvider(), true);
            }
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoShow) {
            if (selectedProvider != null) {
                showProvider(selectedProvider);
            } else {
                showAd();
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            EventBus.unregister(eventListener);
            // The provider is paused but stays recorded as running, so a later show of the same
            // provider refreshes it instead of attaching it again.
            final AdProvider2 runningProvider = getRunningAdProvider();
            if (runningProvider != null) {
                runningProvider.pause(this);
            }
        } catch (final Exception error) {
            Log.e("AdContainer", "onDetachedFromWindow()", error);
        }
    }

    private void removeCurrentAdView2() {
        try {
            final AdProvider2 runningProvider = getRunningAdProvider();
            if (runningProvider != null) {
                runningProvider.detach(this);
            }
        } catch (final Exception error) {
            Log.e("AdContainer", "removeCurrentAdView()", error);
        }
        // Runs even if detach threw, so the container is always emptied and hidden, and a later
        // load of the same provider attaches it again.
        this.runningProvider = null;
        removeAllViews();
        setVisibility(View.GONE);
    }

    @Nullable
    private AdProvider2 getRunningAdProvider() {
        return runningProvider;
    }

    /**
     * A pinned provider wins; otherwise the current rotation slot is used, which throws
     * IndexOutOfBoundsException for an empty list.
     */
    @NonNull
    private AdProvider2 getNextAdProvider() {
        if (selectedProvider == null) {
            return getConfig().getProviders(bannerType).get(providerIndex);
        } else {
            return selectedProvider;
        }
    }

    public final AdConfig getConfig() {
        return config;
    }

    @Nullable
    public final View getCurrentAdView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Does nothing when there is a single provider or a pinned one. Otherwise the next slot loads
     * at once. Stepping past the last slot resets the index to 0, posts retryTask after retryDelay
     * and then lengthens the delay by one second. Example with three providers: slot 2 fails, the
     * index becomes 3 and wraps to 0, the first retry waits 60 s and the next wrap waits 61 s.
     */
    public final void rotateProvider() {
        if ((getConfig().getProviders(bannerType).size() > 1) && (selectedProvider == null)) {
            AdProvider2 provider;
            if (selectedProvider == null) {
                final List<AdProvider2> providers = getConfig().getProviders(bannerType);
                providerIndex++;
                if (providerIndex >= providers.size()) {
                    providerIndex = 0;
                    provider = null;
                } else {
                    provider = providers.get(providerIndex);
                }
            } else {
                provider = selectedProvider;
            }
            if (provider == null) {
                postDelayed(retryTask, retryDelay);
                retryDelay += 1000L;
            } else {
                loadProvider(provider, false);
            }
        }
    }

    @Nullable
    public final Activity getActivity() {
        return activity;
    }

    /**
     * Runs on the UI thread through postDelayed and loads the slot that rotateProvider left, which
     * is slot 0 after a wrap.
     */
    private final Runnable retryTask = new Runnable() {

        @Override
        public final void run() {
            loadProvider(getNextAdProvider(), false);
        }
    };

    @Override
    public final void onAdLoaded(final AdProvider2 provider) {
    }

    @Override
    public final void onAdFailed() {
        rotateProvider();
    }

    public final void setBannerType(final AdInjector.AdFormat adFormat) {
        this.bannerType = adFormat;
    }

    public final AdInjector.AdFormat getBannerType() {
        return bannerType;
    }

    public final void setPlacementId(final String placementId) {
        this.placementId = placementId;
    }

    /**
     * Remove any ads
     */
    private void removeAds2() {
        // Rechecks the gate so that only a closed gate removes the ad; resetting providerIndex
        // makes the next showAd start from the first provider.
        try {
            if (!getConfig().gate.isAvailable()) {
                removeCurrentAdView2();
                providerIndex = 0;
            }
        } catch (final Exception error) {
            Log.e("AdContainer", "removeAds()", error);
        }
    }
}
