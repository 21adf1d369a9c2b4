/*
 * Places AdContainer banners into an activity and manages a cache of interstitial ads, both under
 * the config's gate. injectBanner wraps the activity's existing content view in a tagged vertical
 * LinearLayout once. findOrCreateBanner then reuses or adds a tagged container in that layout and
 * calls showAd. For interstitials, showInterstitial starts loadInterstitial, which picks a
 * provider, asks it to load and records it in cachedProviders when it reports success.
 * tryShowInterstitial later takes one cached provider out, shows it at intervals set by
 * extendedTimeout, and otherwise starts the next load. Most methods read config without a null
 * check, so setConfig must come first.
 */
package tiny.lib.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import tiny.lib.log.Log;
import tiny.lib.misc.events.EventBus;
import tiny.lib.misc.ui.BannerSettings;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class AdInjector {

    public static final class OrientationFlags {

        public static final int VERTICAL = 1;

        public static final int HORIZONTAL = 2;

        private static final int[] VALUES = {VERTICAL, HORIZONTAL};
    }

    @Nullable
    static final Object containerTag = new Object();

    @Nullable
    static final Object layoutTag = new Object();

    public enum AdFormat {
        Banner, MR, RichMedia
    }

    AdConfig config;

    private long lastInterstitialTime;

    private long lastRefreshTime;

    // Null until the first setPersonalizedAds call, so that call always reaches every provider.
    private Boolean personalizedConsent = null;

    // The holder class is initialised on the first call, which gives one lazily created shared
    // instance without explicit locking.
    @NonNull
    public static AdInjector getInstance() {
        return InstanceHolder.instance;
    }

    // Returns a separate instance that does not affect getInstance.
    @NonNull
    public static AdInjector create() {
        return new AdInjector();
    }

    // Every container registered on the bus repeats its last show path.
    public static void notifyAdsReEnabled() {
        EventBus.fire("ADS_RE_ENABLE_EVENT");
    }

    @Nullable
    public final AdContainer injectBanner(@NonNull final Activity activity, final int flags) {
        final AdFormat bannerType = AdFormat.Banner;
        final View view = activity.findViewById(android.R.id.content);
        // Nothing is injected while the gate is closed or the content view is not a ViewGroup.
        if (config.gate.isAvailable() && (view != null) && (view instanceof ViewGroup)) {
            final ViewGroup viewGroup = (ViewGroup) view;
            LinearLayout layout = (LinearLayout) viewGroup.findViewWithTag(layoutTag);
            // The wrapper is built only once per content view, and later calls find it by
            // layoutTag. If the content has no child, layout stays null, findOrCreateBanner fails
            // inside its try block and null is returned.
            if (layout == null) {
                final View oldChild = viewGroup.getChildAt(0);
                if (oldChild != null) {
                    viewGroup.removeView(oldChild);
                    layout = new LinearLayout(activity);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    layout.setTag(layoutTag);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(oldChild, BannerSettings.instance().portrait().params);
                    viewGroup.addView(layout);
                }
            }
            // HORIZONTAL inserts the banner at index 0, above the content in the vertical layout;
            // any other flag uses -1, which appends it below the content.
            return findOrCreateBanner(activity, layout,
                    flags == OrientationFlags.HORIZONTAL ? 0 : -1,
                    BannerSettings.forSize(BannerSettings.WIDTH, BannerSettings.HEIGHT).params, bannerType);
        }
        return null;
    }

    // Does the same wrapping as injectBanner without adding a banner, so a later injectBanner only
    // has to add the container.
    public final void injectLayout(@NonNull final Activity activity) {
        final View view = activity.findViewById(android.R.id.content);
        if (config.gate.isAvailable() && (view != null) && (view instanceof ViewGroup)) {
            final ViewGroup viewGroup = (ViewGroup) view;
            LinearLayout layout = (LinearLayout) viewGroup.findViewWithTag(layoutTag);
            if (layout == null) {
                final View oldChild = viewGroup.getChildAt(0);
                if (oldChild != null) {
                    viewGroup.removeView(oldChild);
                    layout = new LinearLayout(activity);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    layout.setTag(layoutTag);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(oldChild, BannerSettings.instance().portrait().params);
                    viewGroup.addView(layout);
                }
            }
        }
    }

    @Nullable
    private AdContainer findOrCreateBanner(final Activity activity, @NonNull final ViewGroup viewGroup, final int index,
                                           @NonNull final ViewGroup.LayoutParams params, @NonNull final AdFormat adFormat) {
        try {
            // Searches only inside the given group and its descendants, so a container placed
            // elsewhere in the activity is not reused.
            final View temp = viewGroup.findViewWithTag(containerTag);
            final AdContainer container = temp instanceof AdContainer ? (AdContainer) temp : null;
            Log.i("AdInjector", "Found container: %s", container);
            final AdContainer adContainer;
            // A new container is remembered through weak references in containers. An existing one
            // is moved to the requested index with the current params and is hidden while it is
            // out of the hierarchy.
            if (container == null) {
                adContainer = new AdContainer(viewGroup.getContext(), activity, config);
                adContainer.setTag(containerTag);
                adContainer.setBannerType(adFormat);
                adContainer.setPlacementId(null);
                viewGroup.addView(adContainer, index, params);
                containers.add(new ActivityRef<>(activity, adContainer));
            } else {
                adContainer = container;
                adContainer.setBannerType(adFormat);
                adContainer.setPlacementId(null);
                adContainer.setVisibility(View.GONE);
                viewGroup.removeView(adContainer);
                viewGroup.addView(adContainer, index, params);
                adContainer.setVisibility(View.VISIBLE);
            }
            // Runs on both paths, so every injection clears a pinned provider and loads or
            // refreshes the current rotation slot.
            adContainer.showAd();
            return adContainer;
        } catch (final Exception error) {
            // Any failure, including a null layout, makes the method return null.
            Log.d("AdInjector", error);
        }
        return null;
    }

    // Weak references let the activity and its container be garbage collected while still listed;
    // without an equals override, each instance is a separate set entry.
    public static final class ActivityRef<T> {

        public final WeakReference<Activity> activity;

        public final WeakReference<T> target;

        public ActivityRef(final Activity activity, final T target) {
            this(new WeakReference<>(activity), new WeakReference<>(target));
        }

        private ActivityRef(final WeakReference<Activity> activity, final WeakReference<T> target) {
            this.activity = activity;
            this.target = target;
        }
    }

    private static final class InstanceHolder {

        @NonNull
        static AdInjector instance = AdInjector.create();
    }

    private final Set<ActivityRef<AdContainer>> containers = new HashSet<>();

    private final Set<AdProvider2> cachedProviders = new HashSet<>();

    // Later calls forward only a change of value; a provider that throws is logged, and the
    // remaining providers are still updated.
    public final synchronized void setPersonalizedAds(final boolean personalized) {
        if ((personalizedConsent == null) || (personalizedConsent != personalized)) {
            personalizedConsent = personalized;
            for (final AdProvider2 provider : config.providers) {
                try {
                    provider.setPersonalized(personalized);
                } catch (final Exception error) {
                    Log.d("setPersonalizedAddConsent()", error);
                }
            }
        }
    }

    // Returns true when an ad is already cached or a load has been started, not when a load has
    // finished. Returns false when the gate is closed, no provider fits or an error is caught.
    private boolean loadInterstitial(final Activity activity, final int index, @Nullable final InterstitialCallback listener,
                                     @Nullable final Class<? extends AdProvider2> requiredType,
                                     @Nullable final Class<? extends AdProvider2> preferredType,
                                     @Nullable final String placementId) {
        if (!config.gate.isAvailable()) {
            return false;
        }
        try {
            AdProvider2 provider = null;
            if (requiredType == null) {
                // This means, that's we can use any provider
                if (preferredType != null) {
                    // If we have preferred type of provider, we should check if we have such provider
                    // if we have such provider, use it even if it's going to fail
                    provider = AdConfig.findProvider(config.interstitialProviders, preferredType);
                }
                if (provider == null) {
                    // If we don't have a preferred provider, or we don't have a providers of preferred type
                    // go with usual way
                    for (int i = index, max = config.interstitialProviders.size(); i < max; i++) {
                        // addProvider files only providers that answer isInterstitial, so the scan
                        // normally takes slot index itself, which keeps index + 1 in the failure
                        // callback pointing at the next slot.
                        provider = config.interstitialProviders.get(i);
                        if (provider.isInterstitial()) {
                            // Found valid provider
                            break;
                        } else {
                            // Provider is not valid, ignore such and keep looking
                            provider = null;
                        }
                    }
                }
            } else {
                // ONLY SPECIFIC PROVIDER IS ALLOWED
                provider = AdConfig.findProvider(config.interstitialProviders, requiredType);
                if (provider == null) {
                    // If there's none...
                    Log.d("AdInjector", "Can't find required provider of type %s", requiredType.getName());
                    return false;
                }
            }
            if (provider == null) {
                // We don't have a provider
                return false;
            }
            // A provider already in the cache is not loaded again, and its cached ad stays for
            // showCachedInterstitial.
            if (cachedProviders.contains(provider)) {
                // In this case, provider is already loaded
                return true;
            } else {
                final AdProvider2 current = provider;
                provider.load(activity, new AdListener() {

                    @Override
                    public final void onAdLoaded(final AdProvider2 provider) {
                        Log.i("AdInjector", "Cached ad for %s", provider);
                        // cachedProviders is a HashSet, so a provider that loads twice is held
                        // only once.
                        cachedProviders.add(provider);
                    }

                    @Override
                    public final void onAdFailed() {
                        // Example with three providers and no type constraints: slot 0 fails, so
                        // slot 1 is loaded; once slot 2 also fails, index 3 finds nothing and the
                        // chain stops. A preferred or required type gets no fallback.
                        if ((requiredType == null) && (preferredType == null)) {
                            // No specific provider was requested, so try the next one
                            loadInterstitial(activity, index + 1, listener, requiredType, preferredType, placementId);
                        }
                    }
                });
                return true;
            }
        } catch (final Exception error) {
            Log.d("AdInjector", error);
        }
        return false;
    }

    public final void showInterstitial(final Activity activity) {
        // Only starts caching from the first slot; nothing is displayed until tryShowInterstitial.
        final boolean enabled = config.gate.isAvailable();
        if (enabled) {
            loadInterstitial(activity, 0, null, null, null, null);
        }
    }

    public final boolean tryShowInterstitial(final Activity activity) {
        return showCachedInterstitial(activity);
    }

    // An empty cache returns false without starting a load, so a load started by showInterstitial
    // must have succeeded first.
    private boolean showCachedInterstitial(final Activity activity) {
        try {
            AdProvider2 technicalProvider = null;
            if (!cachedProviders.isEmpty()) {
                // HashSet order is unspecified, so the cached provider that gets used is
                // arbitrary; removing it means each cached ad is offered at most once.
                technicalProvider = cachedProviders.iterator().next();
                cachedProviders.remove(technicalProvider);
            }
            if (technicalProvider != null) {
                final boolean enabled = config.gate.isAvailable();
                if (enabled && (technicalProvider != null)) {
                    // Example with enableExtendedTimeout (180000 ms): the last ad was shown at
                    // 100000 ms and it is now 200000 ms. The gap of 100000 is not greater, so
                    // nothing is shown, the taken entry stays out of the cache and a fresh load
                    // follows. With the default of zero, any positive gap passes.
                    if ((SystemClock.elapsedRealtime() - lastInterstitialTime) > config.extendedTimeout) {
                        lastInterstitialTime = SystemClock.elapsedRealtime();
                        // The show result is returned directly, so no replacement load is started
                        // after a show.
                        return technicalProvider.showInterstitial(new AdListener() {

                            @Override
                            public final void onAdLoaded(final AdProvider2 provider) {
                            }

                            @Override
                            public final void onAdFailed() {
                            }
                        });
                    }
                }
                if (config.gate.isAvailable()) {
                    loadInterstitial(activity, 0, null, null, null, null);
                }
            }
        } catch (final Exception error) {
            Log.d("AdInjector", error);
        }
        return false;
    }

    // Replaces the config read by later calls; containers already created keep the config they
    // were given.
    public final void setConfig(final AdConfig config) {
        this.config = config;
    }

    public final void refreshProviders() {
        if (config.gate.isAvailable()) {
            for (final AdProvider2 provider : config.providers) {

            }
        }
    }

    public final void pauseProviders() {
        if (config.gate.isAvailable()) {
            for (final AdProvider2 provider : config.providers) {

            }
        }
    }

    public final void resumeProviders() {
        if (config.gate.isAvailable()) {
            for (final AdProvider2 provider : config.providers) {

            }
        }
    }

    public final void refreshCache() {
        if (config.gate.isAvailable()) {
            // The timestamp is set before the pass, so calls made within extendedTimeout of the
            // last accepted one skip it.
            if ((SystemClock.elapsedRealtime() - lastRefreshTime) > config.extendedTimeout) {
                lastRefreshTime = SystemClock.elapsedRealtime();
                for (final AdProvider2 provider : config.otherProviders) {

                }
            }
        }
    }
}
