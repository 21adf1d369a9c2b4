/*
 * Hosts the theme browser screen: it sets up the action bar, places a ThemePagerFragment in
 * mainView on a fresh start, and injects a vertical banner ad. It holds state its fragments share,
 * the current ActionMode and a query callback, and serves account requests by forwarding them to
 * AccountPickerHost's helper. When a child returns a theme under request code 243, the activity
 * passes the theme_id on to its own caller and finishes; other results go to the account helper,
 * then to the superclass.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.ui.base.ActionModeProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.ads.AdInjector;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BindingActivity;

@LayoutAnnotation(layout = "R.layout.fragment_activity")
public final class ThemeBrowserActivity
        extends BindingActivity
        implements ActionModeProvider, AccountPickerHost {

    /**
     * Starts as the no-op EmptyStringCallback and setCallback rejects null, so getCallback never
     * returns null.
     */
    private Function1<? super String, Unit> onQueryBlock = (Function1) EmptyStringCallback.INSTANCE;
    /**
     * Null until a fragment calls setActionMode; getActionMode returns it unchanged, possibly
     * null.
     */
    private ActionMode actionMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each action bar step checks for null separately, because getSupportActionBar returns
        // null when the activity has no action bar.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.themes);
        }

        ActionBar homeActionBar = this.getSupportActionBar();
        if (homeActionBar != null) {
            homeActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The pager is placed in mainView on a fresh start; a restored one is kept.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainView, (Fragment) new ThemePagerFragment()).commit();
        }
        AdInjector.getInstance().injectBanner((Activity) this, AdInjector.OrientationFlags.VERTICAL);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts exactly like back, and returning true marks it as handled.
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A theme picked in a child screen is handed straight back to the caller
        if (requestCode == 243 && resultCode == Activity.RESULT_OK && data != null) {
            // An intent lacking the theme_id extra passes 0 on to the caller.
            this.setResult(Activity.RESULT_OK, (new Intent()).putExtra("theme_id", data.getIntExtra("theme_id", 0)));
            this.finish();
        } else {
            // Every other result, including 243 with a cancelled result or null data, reaches the
            // account helper first and then the superclass.
            AccountPickerHost.AccountPickerHelper.handleAccountResult(this, requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public final void pickAccount(boolean silent, Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // Forwards the silent flag and block to ensureAccount, whereas requestAccount goes
        // straight to the helper's pickAccount.
        AccountPickerHost.AccountPickerHelper.ensureAccount(this, silent, block);
    }

    @Override
    public final void requestAccount(Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountPickerHost.AccountPickerHelper.pickAccount(this, block);
    }

    @Override
    public final Function1<String, Unit> getCallback() {
        return (Function1<String, Unit>) this.onQueryBlock;
    }

    @Override
    public final void setCallback(Function1<? super String, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "<set-?>");
        // Replacing the callback drops the previous one; only the latest block set is returned.
        this.onQueryBlock = callback;
    }

    @Override
    public final void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final ActionMode getActionMode() {
        return this.actionMode;
    }

}
