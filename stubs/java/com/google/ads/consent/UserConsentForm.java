// Stand-in for Google's consent SDK form: a dialog that names the privacy policy and the ad
// providers and offers the options the builder enabled; the choice goes to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class UserConsentForm {
    private final Builder builder;

    UserConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (builder.listener == null) {
                    return;
                }
                if (!builder.personalized && !builder.nonPersonalized) {
                    builder.listener.onConsentFormError("No consent option enabled");
                } else {
                    builder.listener.onConsentFormLoaded(UserConsentForm.this);
                }
            }
        });
    }

    /**
     * Unlike the real SDK, this show() builds its dialog straight from the builder and does not
     * need load() first; the real form reports "not ready" through onConsentFormError if it is
     * shown before it has loaded.
     */
    public void show() {
        StringBuilder message = new StringBuilder("Privacy policy: ").append(builder.privacyUrl);
        for (AdProvider provider : builder.providers) {
            message.append("\n").append(provider.describe());
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads and your data")
                .setMessage(message)
                .setCancelable(false);
        if (builder.personalized) {
            dialog.setPositiveButton("Personalised ads", choice(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalised ads", choice(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder.listener != null) {
                    // This stub always passes false for userPrefersAdFree and offers no ad-free
                    // choice. It also leaves the chosen status for the listener to store. The real
                    // SDK can report true here, and its form saves the chosen status into
                    // ConsentInformation itself.
                    builder.listener.onConsentFormClosed(status, false);
                }
            }
        };
    }

    public static final class Builder {
        final Context context;
        final URL privacyUrl;
        final List<AdProvider> providers = new ArrayList<>();
        boolean personalized;
        boolean nonPersonalized;
        UserConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdProviders(List<AdProvider> adProviders) {
            providers.addAll(adProviders);
            return this;
        }

        public Builder withListener(UserConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public UserConsentForm build() {
            return new UserConsentForm(this);
        }
    }
}
