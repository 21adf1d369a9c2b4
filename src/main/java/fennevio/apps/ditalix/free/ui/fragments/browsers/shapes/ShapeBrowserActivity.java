/*
 * Activity hosting the shape browser. On create it sets the action bar title and up arrow, puts a
 * ShapePagerFragment into mainView on first launch and injects a vertical banner. It also serves
 * as the account picker host: it passes pick requests to AccountPickerHelper and sends each
 * activity result to that helper before the superclass sees it. It keeps the current action mode
 * and an account callback that starts as the no-op IgnoreStringBlock.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.ui.base.ActionModeProvider;

import tiny.lib.ads.AdInjector;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BindingActivity;

@LayoutAnnotation("R.layout.fragment_activity")
public final class ShapeBrowserActivity extends BindingActivity implements ActionModeProvider, AccountPickerHost {
    private ActionMode actionMode;

    /**
     * The no-op default means getCallback returns a usable block even before setCallback is
     * called.
     */
    private Function1<? super String, Unit> currentBlock = (Function1) IgnoreStringBlock.INSTANCE;

    @Override
    public final void pickAccount(boolean forceNewAcc, Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // This method calls the helper's ensureAccount with the forceNewAcc flag, while
        // requestAccount below calls the helper's pickAccount.
        AccountPickerHost.AccountPickerHelper.ensureAccount(this, forceNewAcc, block);
    }

    @Override
    public final void requestAccount(Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountPickerHost.AccountPickerHelper.pickAccount(this, block);
    }

    @Override
    public final Function1<String, Unit> getCallback() {
        return (Function1<String, Unit>) this.currentBlock;
    }

    @Override
    public final void setCallback(Function1<? super String, Unit> block) {
        // A null block throws; otherwise the new block replaces the previous one.
        Intrinsics.checkParameterIsNotNull(block, "<set-?>");
        this.currentBlock = block;
    }

    @Override
    public final void setActionMode(ActionMode mode) {
        this.actionMode = mode;
    }

    @Override
    public final ActionMode getActionMode() {
        return this.actionMode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar can return null when the theme has no action bar, so each use below
        // is checked separately.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.shapes);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This runs only on a first create; on recreation the restored pager is kept. Replace swaps
        // whatever already sits in mainView for a fresh pager, instead of stacking another one.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, (Fragment) (new ShapePagerFragment())).commit();
        }
        AdInjector.getInstance().injectBanner((Activity) this, AdInjector.OrientationFlags.VERTICAL);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation does the same as the back button; returning true marks it as handled.
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account helper checks the result first; then the superclass passes it on to the
        // hosted fragments as usual.
        AccountPickerHost.AccountPickerHelper.handleAccountResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
