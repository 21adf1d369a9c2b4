/*
 * STAND-IN for Google Play services' AccountPicker: the platform's own account chooser, which
 * hands back the picked account name in the "authAccount" extra as the real picker does.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.content.Intent;

public final class AccountPicker {
    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(String[] allowableAccountTypes) {
        return AccountManager.newChooseAccountIntent(null, null, allowableAccountTypes, null, null, null, null);
    }
}
