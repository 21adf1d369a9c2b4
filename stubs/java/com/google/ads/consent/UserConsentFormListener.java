// Stand-in for Google's consent SDK: what the consent form reports.
package com.google.ads.consent;

public abstract class UserConsentFormListener {
    public void onConsentFormLoaded(UserConsentForm form) {
    }

    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
