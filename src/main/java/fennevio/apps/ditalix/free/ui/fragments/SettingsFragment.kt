/*
 * Builds the settings screen's behaviour around an XML preference layout: it wires click handlers
 * for removing ads, signing in or out, deleting the account, opening the about screen and
 * resetting ad consent, and rebuilds the account rows from the stored sign-in state. Sign-out and
 * account deletion run as RxJava Completable chains on the io scheduler and report back on the
 * main thread. Both chains end in small action classes that dismiss a progress dialog and call
 * updateAccountPreferences again, so the rows always reflect what the chain left behind. A
 * purchase event arriving through EventBus removes the ad-removal row.
 */
package fennevio.apps.ditalix.free.ui.fragments

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.view.View
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.auth.GoogleAuthUtil
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.DataFactory
import fennevio.apps.ditalix.free.ui.AboutActivity
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost
import fennevio.apps.ditalix.free.ui.base.ConsentManager
import fennevio.apps.ditalix.free.utils.AppPreferences
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.AccountDeleteRequest
import rx.Completable
import rx.CompletableSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import tiny.lib.billing.v3.BillingProcessor
import tiny.lib.net.connectivity.AppHub
import tiny.lib.async.createIntent
import tiny.lib.misc.annotations.Screen
import tiny.lib.misc.app.ExPreferenceFragment
import tiny.lib.misc.events.EventBus

@Screen(xml = "R.xml.main_preferences", title = R.string.pref_name)
class SettingsFragment : ExPreferenceFragment(), EventBus.EventListener {

    /**
     * The preference fields are delegated to AppHub.bindPreference by key, so they can only be
     * read once the preference hierarchy exists. aboutCategory and deleteAccountPref are not
     * private because the nested DeleteSuccessAction reads them.
     */
    val aboutCategory: PreferenceCategory by AppHub.bindPreference("R.string.virt_pref_category_about")
    val deleteAccountPref: Preference by AppHub.bindPreference("R.string.virt_pref_delete_account")
    private val aboutPref: Preference by AppHub.bindPreference("R.string.virt_pref_about")
    private val removeAdsPref: Preference by AppHub.bindPreference("R.string.virt_pref_remove_ads")
    private val accountCategory: PreferenceCategory by AppHub.bindPreference("R.string.virt_pref_category_account")
    private val signInPref: Preference by AppHub.bindPreference("R.string.virt_pref_sign_in")
    private val resetConsentPref: Preference by AppHub.bindPreference("R.string.virt_pref_reset_consent")

    /**
     * Only "purchase_changed" is handled, and any other event name is ignored. The row is removed
     * only when the stored purchase flag is set, so a purchase that is cancelled or fails leaves
     * it in place.
     */
    override fun onEvent(event: String, vararg data: Any?) {
        when (event) {
            "purchase_changed" -> {
                if (AppPreferences.isNoAdsPurchased()) {
                    aboutCategory.removePreference(removeAdsPref)
                }
            }
        }
    }

    /**
     * Sets up the sign-in row and the delete-account row for one of two states. With a stored
     * account, the row signs out and delete-account is shown. Without one, the row opens the
     * account picker and delete-account is hidden. The findPreference checks keep repeated calls
     * from adding or removing the row twice.
     */
    private fun updateAccountPreferences() {
        if (AppPreferences.INSTANCE.hasSignedAccount()) {
            signInPref.setTitle(R.string.sign_out)
            signInPref.summary =
                getString(R.string.sign_out_summary, AppPreferences.INSTANCE.signedAccount)
            // The returned token request is not subscribed here.
            AppPreferences.requestAuthToken()
            // signOut returns true, so the click counts as handled.
            signInPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                signOut(this)
            }
            if (accountCategory.findPreference(deleteAccountPref.key) == null)
                accountCategory.addPreference(deleteAccountPref)
        } else {
            signInPref.setTitle(R.string.sign_in)
            signInPref.setSummary(R.string.sign_in_summary)
            signInPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                (activity as AccountPickerHost).pickAccount(false) {
                    refreshSignInState(this)
                }
                true
            }
            if (accountCategory.findPreference(deleteAccountPref.key) != null)
                accountCategory.removePreference(deleteAccountPref)
        }
        val consentInformation = ConsentInformation.getInstance(activity)
        val consentStatus = consentInformation.consentStatus
        // The reset-consent entry stays only while isRequestLocationInEeaOrUnknown is true and the status is known. This
        // method never adds it back once it is removed.
        if (!consentInformation.isRequestLocationInEeaOrUnknown || consentStatus == ConsentStatus.UNKNOWN)
            accountCategory.removePreference(resetConsentPref)
    }

    /**
     * Registration with EventBus happens before the listeners are set, and
     * updateAccountPreferences runs last, after every click handler is in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.register(this, "purchase_changed")

        removeAdsPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            BillingProcessor.get().purchase(activity, AppHub.getString(R.string.managed_item_no_ads))
            true
        }

        // Repeats the onEvent check for a purchase made before this screen opened.
        if (AppPreferences.isNoAdsPurchased()) {
            aboutCategory.removePreference(removeAdsPref)
        }

        // Deletion runs only after the user presses the positive button, and other buttons just
        // close the dialog.
        deleteAccountPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            AppHub.dialogs.alert {
                setTitleRes(R.string.delete_account)
                setMessageRes(R.string.delete_account_prompt)
                setPositiveRes(R.string.yes)
                setNegativeRes(R.string.cancel)
                onButtonClick { which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            deleteAccount(this@SettingsFragment)
                        }
                    }
                }
            }.create().show()
            true
        }

        aboutPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startActivity(createIntent(AboutActivity::class.java))
            true
        }

        resetConsentPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Consent is reset with reset() and then requested again. The completion callback is
            // empty.
            ConsentInformation.getInstance(activity).reset()
            (activity as ConsentManager).ensureConsent(activity!!) { }
            true
        }

        updateAccountPreferences()
    }

    companion object {

        private const val TAG = "SettingsFragment"

        /**
         * Lets the nested action classes, which hold only a fragment reference, rebuild the
         * account rows.
         */
        private fun refreshSignInState(fragment: SettingsFragment) {
            fragment.updateAccountPreferences()
        }

        /**
         * Shows a progress dialog, then runs SignOutAction and ClearRatingsAction one after the
         * other on io threads. Ratings are cleared only if the sign-out step completes, because
         * andThen subscribes to the next Completable only after the previous one finishes. Both
         * outcomes are delivered on the main thread, where the dialog is dismissed and the rows
         * are rebuilt.
         */
        private fun signOut(fragment: SettingsFragment): Boolean {
            val dialog = AppHub.dialogs.progress {
                setDefaultTitle()
                setMessageRes(R.string.signing_out)
                // The dialog can be cancelled, but that only hides it. The chain is not
                // unsubscribed and still calls dismiss and refresh when it ends.
                cancelable = true
                horizontalStyle = false
            }

            dialog.show()

            Completable.create(SignOutAction())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .andThen(Completable.create(ClearRatingsAction()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DismissOnSuccessAction(fragment, dialog),
                    DismissOnErrorAction(fragment, dialog))

            return true
        }

        /**
         * Steps run in order: fetch an auth token, send the delete request with it, clear the
         * local account and token, then clear ratings. A failure at any step skips the rest and
         * goes to DeleteErrorAction. For example, if the server request fails, the account stays
         * stored and the rows still show sign-out.
         */
        private fun deleteAccount(fragment: SettingsFragment) {
            val dialog = AppHub.dialogs.progress {
                setDefaultTitle()
                message = fragment.getString(R.string.delete_account_progress)
                cancelable = true
                horizontalStyle = false
            }
            dialog.show()

            AppPreferences.requestAuthToken()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapCompletable(AccountDeleteMapper)
                .andThen(Completable.create(GoogleSignOutAction()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .andThen(Completable.create(ClearRatingsAction()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteSuccessAction(fragment, dialog),
                    DeleteErrorAction(fragment, dialog))
        }
    }

    /**
     * Runs on the main thread after the whole delete chain has completed. It rebuilds the rows
     * before showing the success alert.
     */
    private class DeleteSuccessAction(
        private val fragment: SettingsFragment,
        private val dialog: ProgressDialog
    ) : Action0 {
        override fun call() {
            dialog.dismiss()
            refreshSignInState(fragment)
            AppHub.dialogs.alert {
                setTitleRes(R.string.delete_account)
                setMessageRes(R.string.delete_account_success)
                setPositiveRes(R.string.ok)
            }.create().show()
            // signedAccount is blank here only if GoogleSignOutAction cleared it and nothing has
            // signed in since.
            if (AppPreferences.INSTANCE.signedAccount.isBlank())
                fragment.aboutCategory.removePreference(fragment.deleteAccountPref)
        }
    }

    /**
     * The throwable is not shown. The user sees a generic error alert, and the rows are rebuilt
     * from whatever state the failed step left.
     */
    private class DeleteErrorAction(
        private val fragment: SettingsFragment,
        private val dialog: ProgressDialog
    ) : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            dialog.dismiss()
            refreshSignInState(fragment)
            AppHub.dialogs.alert {
                setTitleRes(R.string.error)
                setMessageRes(R.string.delete_account_error)
                setPositiveRes(R.string.ok)
            }.create().show()
        }
    }

    /**
     * Closes the sign-out progress dialog and rebuilds the rows. It uses the same steps as
     * DismissOnErrorAction, so a failed sign-out is silent apart from what the rebuilt rows show.
     */
    private class DismissOnSuccessAction(
        private val fragment: SettingsFragment,
        private val dialog: ProgressDialog
    ) : Action0 {
        override fun call() {
            dialog.dismiss()
            refreshSignInState(fragment)
        }
    }

    private class DismissOnErrorAction(
        private val fragment: SettingsFragment,
        private val dialog: ProgressDialog
    ) : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            dialog.dismiss()
            refreshSignInState(fragment)
        }
    }

    private class SignOutAction : Completable.OnSubscribe {
        override fun call(completableSubscriber: CompletableSubscriber) {
            try {
                // The account is cleared before the token. If clearToken throws, signedAccount is
                // already empty while cachedToken keeps its value, and the error reaches the
                // subscriber through onError.
                AppPreferences.INSTANCE.signedAccount = ""
                // clearToken is called only when a token is cached. Afterwards the token is emptied so
                // a later sign-out skips it.
                if (!AppPreferences.getCachedToken().isBlank()) {
                    GoogleAuthUtil.clearToken(AppHub, AppPreferences.getCachedToken())
                    AppPreferences.setCachedToken("")
                }
                completableSubscriber.onCompleted()
            } catch (ex: Throwable) {
                completableSubscriber.onError(ex)
            }
        }
    }

    /**
     * Empties the ratings collection held by DataFactory. Anything thrown is passed to onError, so
     * the chain ends on its error action instead of crashing the io thread.
     */
    private class ClearRatingsAction : Completable.OnSubscribe {
        override fun call(completableSubscriber: CompletableSubscriber) {
            try {
                DataFactory.INSTANCE.ratings.clear()
                completableSubscriber.onCompleted()
            } catch (ex: Throwable) {
                completableSubscriber.onError(ex)
            }
        }
    }

    /**
     * Has the same body as SignOutAction and the same order and failure behaviour: the account is
     * emptied first, then the cached token is cleared and blanked when present.
     */
    private class GoogleSignOutAction : Completable.OnSubscribe {
        override fun call(completableSubscriber: CompletableSubscriber) {
            try {
                AppPreferences.INSTANCE.signedAccount = ""
                if (!AppPreferences.getCachedToken().isBlank()) {
                    GoogleAuthUtil.clearToken(AppHub, AppPreferences.getCachedToken())
                    AppPreferences.setCachedToken("")
                }
                completableSubscriber.onCompleted()
            } catch (ex: Throwable) {
                completableSubscriber.onError(ex)
            }
        }
    }

    /**
     * A stateless singleton. Each token yields a new Completable for an AccountDeleteRequest, and
     * ResourceLoader.completeRequest decides when that request counts as complete or failed.
     */
    private object AccountDeleteMapper : Func1<String, Completable> {
        override fun call(token: String): Completable {
            return ResourceLoader.completeRequest(AccountDeleteRequest(token))
        }
    }
}
