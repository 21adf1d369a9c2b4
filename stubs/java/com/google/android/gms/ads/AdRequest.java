// Stand-in for Google Mobile Ads' AdRequest: what an ad load asks for (test devices, keywords,
// network extras such as AdMob's "npa").
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    private final List<String> testDevices;
    private final List<String> keywords;
    private final Map<Class<?>, Bundle> extras;

    AdRequest(Builder builder) {
        testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
        keywords = Collections.unmodifiableList(new ArrayList<>(builder.keywords));
        extras = Collections.unmodifiableMap(new HashMap<>(builder.extras));
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static final class Builder {
        final List<String> testDevices = new ArrayList<>();
        final List<String> keywords = new ArrayList<>();
        final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
