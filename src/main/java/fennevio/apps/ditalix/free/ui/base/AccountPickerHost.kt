/*
 * Gets a Google account name for an activity-based host and hands it to a callback. ensureAccount
 * uses the stored signed account when there is one. Otherwise it saves the callback on the host
 * and launches the account chooser, optionally after a Google Play services check and a
 * confirmation dialog. The chooser's answer comes back through the host's onActivityResult into
 * handleAccountResult. That stores the account, runs the saved callback and then resets it to a
 * no-op. Hosts must be Activity instances, since the helper casts them.
 */
package fennevio.apps.ditalix.free.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.utils.AppPreferences
import fennevio.apps.ditalix.free.utils.RatingsLoader
import tiny.lib.net.connectivity.AppHub
import tiny.lib.net.connectivity.DialogFactory

interface AccountPickerHost {

    /**
     * Holds the pending block between launching the chooser and receiving its result.
     */
    var callback: (String) -> Unit
    fun pickAccount(allowIntent: Boolean, block: (String) -> Unit)
    fun requestAccount(block: (String) -> Unit)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    object AccountPickerHelper {

        // Always asks the host with allowIntent set to true.
        @JvmStatic
        fun pickAccount(h: AccountPickerHost, block: (String) -> Unit) {
            h.pickAccount(true, block)
        }

        @JvmStatic
        fun ensureAccount(h: AccountPickerHost, allowIntent: Boolean, block: (String) -> Unit) {

            val signedAccount = AppPreferences.INSTANCE.signedAccount
            if (!signedAccount.isEmpty()) {
                block(signedAccount)
            } else {

                // With allowIntent, the chooser starts only after Play services report SUCCESS and
                // the user confirms with yes. Any other availability shows the Play services error
                // dialog under REQ_PICK_ACCOUNT_OBSOLETE instead, and choosing no drops the block
                // without calling it.
                if (allowIntent) {
                    val availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppHub as Context)
                    if (availability != ConnectionResult.SUCCESS) {
                        GooglePlayServicesUtil.showErrorDialogFragment(availability,
                            h as Activity, Consts.REQ_PICK_ACCOUNT_OBSOLETE)
                    } else {
                        DialogFactory.AlertBuilder().apply {
                            setTitleRes(R.string.title_confirmation)
                            setMessageRes(R.string.message_auth_needed)
                            setPositiveButton(R.string.yes, {
                                // The block is stored only on confirmation, so an earlier pending
                                // callback survives a refusal.
                                h.callback = block
                                (h as Activity).startActivityForResult(
                                    com.google.android.gms.common.AccountPicker.newChooseAccountIntent(
                                        arrayOf<String>("com.google")),
                                    Consts.REQ_PICK_ACCOUNT)
                            })
                            setNegativeRes(R.string.no)
                        }.create().show()
                    }
                } else {
                    // Without allowIntent, the chooser opens at once, with no availability check
                    // or dialog.
                    h.callback = block
                    (h as Activity).startActivityForResult(
                        com.google.android.gms.common.AccountPicker.newChooseAccountIntent(
                            arrayOf<String>("com.google")),
                        Consts.REQ_PICK_ACCOUNT)
                }

            }

        }

        @JvmStatic
        fun handleAccountResult(h: AccountPickerHost, requestCode: Int, resultCode: Int, data: Intent?) {

            // Only REQ_PICK_ACCOUNT with RESULT_OK and data is handled. Other requests,
            // cancellations and a missing authAccount extra leave the stored account and the
            // pending callback unchanged.
            if (AccountPickerHost.Consts.REQ_PICK_ACCOUNT == requestCode && resultCode == Activity.RESULT_OK && data != null) {
                val account = data.getStringExtra("authAccount")
                account?.apply {
                    AppPreferences.INSTANCE.signedAccount = account
                    h.callback.invoke(account)
                    AppPreferences.withAuthToken(RatingsLoader.INSTANCE as (String) -> Unit)
                    // Resetting after the call keeps a later result from running the same block
                    // twice.
                    h.callback = {}
                }
            }

        }

    }

    object Consts {

        const val REQ_PICK_ACCOUNT_OBSOLETE = 244

        const val REQ_PICK_ACCOUNT = 242
    }

}
