/*
 * Collects the ad providers and the settings that AdContainer and AdInjector read when they choose
 * and time ads. addProvider keeps each provider once in an insertion-ordered set. It also files
 * the provider in the banner list, the interstitial list or both, according to the provider's own
 * isBanner and isInterstitial answers. The builder-style methods return the same instance so calls
 * can be chained. Both readers call the gate without a null check, so setGate must be called
 * before any ad is shown or injected.
 */
package tiny.lib.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class AdConfig {

    final List<AdProvider2> bannerProviders = new ArrayList<>();

    final List<AdProvider2> interstitialProviders = new ArrayList<>();

    final List<AdProvider2> richMediaProviders = new ArrayList<>();

    final List<AdProvider2> mrProviders = new ArrayList<>();

    final List<AdProvider2> otherProviders = new ArrayList<>();

    final Set<AdProvider2> providers = new LinkedHashSet<>();

    // Checked before every load, show or injection; a false answer makes containers remove their
    // ads.
    Availability gate;

    // Minimum gap in milliseconds between shown interstitials and between cache refreshes; it is
    // zero until enableExtendedTimeout runs, so no spacing applies by default.
    long extendedTimeout;

    long defaultTimeout = 60000;

    public enum AdType {
        Banner("banner"), Interstitial("interstitial");

        public final String label;

        AdType(final String label) {
            this.label = label;
        }
    }

    public interface Availability {

        boolean isAvailable();
    }

    @NonNull
    public final AdConfig addProvider(@NonNull final AdProvider2 provider) {
        providers.add(provider);
        if (provider.isBanner()) {
            bannerProviders.add(provider);
        }
        if (provider.isInterstitial()) {
            interstitialProviders.add(provider);
        }
        return this;
    }

    @Nullable
    static AdProvider2 findProvider(final List<AdProvider2> providers, final Class<? extends AdProvider2> providerClass) {
        for (int i = 0, size = providers.size(); i < size; i++) {
            final AdProvider2 provider = providers.get(i);
            if (provider.getClass().equals(providerClass)) {
                return provider;
            }
        }
        return null;
    }

    @NonNull
    public final AdConfig enableExtendedTimeout() {
        extendedTimeout = DateUtils.MINUTE_IN_MILLIS * 3;
        return this;
    }

    @NonNull
    public final AdConfig setGate(final Availability gate) {
        this.gate = gate;
        return this;
    }

    // Switching on a null format throws NullPointerException.
    final List<AdProvider2> getProviders(final AdInjector.AdFormat format) {
        switch (format) {
            case Banner:
                return bannerProviders;
            case RichMedia:
                return richMediaProviders;
            case MR:
                return mrProviders;
        }
        return bannerProviders;
    }
}
