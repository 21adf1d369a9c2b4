/*
 * Works out whether ads may be personalized and applies that to the ad injector. requestConsent
 * asks the manager's loadConsentStatus for a status. It records any new status in the static
 * ConsentStatusStore and turns personalized ads on only for PERSONALIZED, then gives the caller a
 * boolean. fetchConsentStatus resolves a status in order: UNKNOWN when no-ads was purchased, the
 * SDK's stored status when known, and otherwise an SDK update that may show the consent form
 * inside the EEA or an unknown location. The listener is called either at once or later from an
 * SDK callback.
 */
package fennevio.apps.ditalix.free.ui.base;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.UserConsentForm;
import com.google.ads.consent.UserConsentFormListener;

import fennevio.apps.ditalix.free.utils.AppPreferences;

import java.net.URL;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.ads.AdInjector;
import tiny.lib.log.Log;

public interface ConsentManager {
    /**
     * Shared holder for the last applied status; requestConsent reads and writes it through the
     * static accessors.
     */
    ConsentStatusStore STATUS_STORE = ConsentStatusStore.INSTANCE;

    /**
     * Implementations must call listener with a status; requestConsent only reaches its success
     * callback from inside that listener.
     */
    void loadConsentStatus(Activity activity, Function1<? super ConsentStatus, Unit> listener);
    void ensureConsent(Activity activity, Function1<? super Boolean, Unit> success);

    /**
     * Process-wide static storage with no locking; a status stays null until requestConsent first
     * records one.
     */
    public static final class ConsentStatusStore {
        static final ConsentManager.ConsentStatusStore INSTANCE;
        // Last known consent status; null until first set.
        private static ConsentStatus status;

        public static final ConsentStatus getStatus() {
            return status;
        }

        /**
         * Accepts any value including null; no check is made here.
         */
        public static final void setStatus(ConsentStatus newStatus) {
            status = newStatus;
        }

        private ConsentStatusStore() {
        }

        static {
            ConsentStatusStore store = new ConsentStatusStore();
            INSTANCE = store;
        }
    }

    public static final class ConsentHelper {
        /**
         * Resolves a status for listener without touching the store or the ad injector;
         * requestConsent does that with whatever the listener receives.
         */
        public static void fetchConsentStatus(final Activity activity, final Function1<? super ConsentStatus, Unit> listener) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            final ConsentInformation consentInfo = ConsentInformation.getInstance((Context)activity);
            // A purchased no-ads option short-circuits to UNKNOWN without contacting the SDK, so
            // requestConsent reports false and, on a change, turns personalized ads off.
            if (AppPreferences.INSTANCE.isNoAdsPurchased()) {
                listener.invoke(ConsentStatus.UNKNOWN);
            } else {
                Intrinsics.checkExpressionValueIsNotNull(consentInfo, "consentInfo");
                // A status already saved by the SDK is reported at once, with no network update;
                // saving one in onConsentFormClosed is what lets later calls take this path.
                if (consentInfo.getConsentStatus() != ConsentStatus.UNKNOWN) {
                    ConsentStatus status = consentInfo.getConsentStatus();
                    Intrinsics.checkExpressionValueIsNotNull(status, "consentInfo.consentStatus");
                    listener.invoke(status);
                } else {
                    // Asks the SDK to refresh for the given publisher id; the outcome arrives in
                    // one of the two callbacks of this listener.
                    consentInfo.requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, (ConsentInfoUpdateListener)(new ConsentInfoUpdateListener() {
                        // Update callback. If consentInfo.isRequestLocationInEeaOrUnknown() is false, PERSONALIZED is reported
                        // and no form is built. A known status is passed on, and only UNKNOWN
                        // leads to the form.
                        public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
                            // The try covers the URL constructors below, whose checked
                            // MalformedURLException this callback cannot declare.
                            try {
                                Intrinsics.checkParameterIsNotNull(consentStatus, "consentStatus");
                                Intrinsics.checkExpressionValueIsNotNull(consentInfo, "consentInfo");
                                if (!consentInfo.isRequestLocationInEeaOrUnknown()) {
                                    listener.invoke(ConsentStatus.PERSONALIZED);
                                } else {
                                    if (consentStatus != ConsentStatus.UNKNOWN) {
                                        listener.invoke(consentStatus);
                                    } else {
                                        // The form offers both personalized and non-personalized
                                        // choices.
                                        UserConsentForm.Builder builder = (new UserConsentForm.Builder((Context)activity, new URL("http://apps.example/docs/privacy-policy.html")))
                                                .withPersonalizedAdsOption()
                                                .withNonPersonalizedAdsOption();
                                        // Describes AdMob as the single ad provider listed on the
                                        // form, with its own privacy policy link.
                                        AdProvider provider = new AdProvider();
                                        provider.setId("admob");
                                        provider.setName("AdMob");
                                        provider.setPrivacyPolicyUrl(new URL("https://policies.google.com/technologies/ads"));
                                        // The form is built and loaded here but shown only when
                                        // onConsentFormLoaded is called.
                                        builder.withAdProviders(CollectionsKt.listOf(provider))
                                                .withListener((UserConsentFormListener)(new UserConsentFormListener() {
                                                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                                                        super.onConsentFormClosed(status, userPrefersAdFree);
                                                        Intrinsics.checkExpressionValueIsNotNull(consentInfo, "consentInfo");
                                                        // Saving the choice in the SDK makes the next fetch
                                                        // return it directly from the known-status branch.
                                                        consentInfo.setConsentStatus(status);
                                                        ConsentStatus result = status;
                                                        // A null status from the form becomes UNKNOWN,
                                                        // because requestConsent's listener rejects null.
                                                        if (result == null) {
                                                            result = ConsentStatus.UNKNOWN;
                                                        }

                                                        listener.invoke(result);
                                                    }

                                                    // On a form error, the update's status is reported;
                                                    // it is always UNKNOWN here, since the form is built
                                                    // only for UNKNOWN. If consentInfo.isRequestLocationInEeaOrUnknown() is false,
                                                    // PERSONALIZED is reported instead.
                                                    public void onConsentFormError(String errorDescription) {
                                                        super.onConsentFormError(errorDescription);
                                                        Intrinsics.checkExpressionValueIsNotNull(consentInfo, "consentInfo");
                                                        if (consentInfo.isRequestLocationInEeaOrUnknown()) {
                                                            listener.invoke(consentStatus);
                                                        } else {
                                                            listener.invoke(ConsentStatus.PERSONALIZED);
                                                        }

                                                    }

                                                    // Shows the form as soon as it finishes loading; the
                                                    // user's choice then arrives in onConsentFormClosed.
                                                    public void onConsentFormLoaded(UserConsentForm form) {
                                                        Intrinsics.checkParameterIsNotNull(form, "form");
                                                        super.onConsentFormLoaded(form);
                                                        form.show();
                                                    }
                                                }))
                                                .build()
                                                .load();
                                        Log.log("UCS", "Loading form...");
                                    }

                                }
                            } catch (Throwable thrown) {
                                // Lets the checked URL exception leave the callback unchanged
                                // instead of being wrapped.
                                throw sneakyThrow(thrown);
                            }
                        }

                        // Failure callback. It reports UNKNOWN or PERSONALIZED depending on
                        // consentInfo.isRequestLocationInEeaOrUnknown(), as in the form error path.
                        public void onFailedToUpdateConsentInfo(String reason) {
                            Intrinsics.checkExpressionValueIsNotNull(consentInfo, "consentInfo");
                            if (consentInfo.isRequestLocationInEeaOrUnknown()) {
                                listener.invoke(ConsentStatus.UNKNOWN);
                            } else {
                                listener.invoke(ConsentStatus.PERSONALIZED);
                            }

                        }

                        // Rethrows checked exceptions (such as from URL parsing) without wrapping them.
                        @SuppressWarnings("unchecked")
                        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                            throw (T) thrown;
                        }
                    }));
                }
            }
        }

        /**
         * Example: with an empty store, PERSONALIZED is stored, personalized ads are switched on
         * and success gets true. A later NON_PERSONALIZED is stored, switches them off and gives
         * false. A repeat of the stored status only calls success.
         */
        public static void requestConsent(ConsentManager cm, Activity activity, final Function1<? super Boolean, Unit> success) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(success, "success");
            // The Object invoke bridges the generic Function1 call to the typed invoke and returns
            // Unit.
            cm.loadConsentStatus(activity, (Function1)(new Function1() {
                public Object invoke(Object value) {
                    this.invoke((ConsentStatus)value);
                    return Unit.INSTANCE;
                }

                public final void invoke(ConsentStatus it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // The injector is touched only when the status differs from the stored one, so
                    // repeated calls with the same status do not reapply it.
                    if (ConsentStatusStore.getStatus() != it) {
                        ConsentStatusStore.setStatus(it);
                        AdInjector.getInstance().setPersonalizedAds(it == ConsentStatus.PERSONALIZED);
                    }

                    // Only PERSONALIZED counts as true; UNKNOWN and NON_PERSONALIZED both give
                    // false.
                    boolean personalized = it == ConsentStatus.PERSONALIZED;
                    success.invoke(personalized);
                }
            }));
        }
    }
}
