/*
 * Hosts the settings screen. On first creation it puts a SettingsFragment into mainView; it also
 * shows an up arrow and the settings title, sets RESULT_OK up front and injects a vertical ad
 * banner. It implements AccountPickerHost by delegating to AccountPickerHelper and ConsentManager
 * by delegating to ConsentHelper. Activity results are all routed back to AccountPickerHelper. A
 * String callback slot, starting as a no-op, is kept through getCallback/setCallback.
 */
package fennevio.apps.ditalix.free.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.google.ads.consent.ConsentStatus;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.ui.base.ConsentManager;
import fennevio.apps.ditalix.free.ui.fragments.SettingsFragment;

import tiny.lib.ads.AdInjector;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BindingActivity;

@LayoutAnnotation(layout = "R.layout.fragment_activity")
public final class SettingsActivity
        extends BindingActivity implements AccountPickerHost, ConsentManager {

    /**
     * Starts as NoOpStringBlock, so getCallback returns a usable block before any setCallback;
     * setCallback itself rejects null.
     */
    private Function1<? super String, Unit> block = (Function1) NoOpStringBlock.INSTANCE;

    @Override
    public final void ensureConsent(Activity activity, Function1<? super Boolean, Unit> success) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(success, "success");
        // ConsentHelper receives both this host activity and the activity passed in, and reports
        // the outcome to success as a Boolean.
        ConsentHelper.requestConsent(this, activity, success);
    }

    @Override
    public final void pickAccount(boolean getToken, Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // Unlike requestAccount, this route goes through ensureAccount and passes getToken along
        // unchanged.
        AccountPickerHelper.INSTANCE.ensureAccount(this, getToken, block);
    }

    @Override
    public final void loadConsentStatus(Activity activity, Function1<? super ConsentStatus, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        ConsentHelper.fetchConsentStatus(activity, listener);
    }

    @Override
    public final void requestAccount(Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountPickerHelper.INSTANCE.pickAccount(this, block);
    }

    @Override
    public final Function1<String, Unit> getCallback() {
        // Unchecked cast from the wildcard type stored in the field to the exact Function1<String,
        // Unit> the interface returns.
        return (Function1<String, Unit>) block;
    }

    @Override
    public final void setCallback(Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "<set-?>");
        this.block = block;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is fetched and null-checked separately for the up arrow and the title,
        // because getSupportActionBar can return null.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(R.string.settings);
        // Runs on a first creation only; on recreation the restored fragment in mainView is kept.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(R.id.mainView,
                    new SettingsFragment()).commit();
        // Set whenever the activity is created, so the caller sees RESULT_OK when this screen
        // closes unless a later setResult changes it.
        setResult(Activity.RESULT_OK);
        AdInjector
                .getInstance()
                .injectBanner((Activity) this, AdInjector.OrientationFlags.VERTICAL);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back; returning true marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does not call super: every result, whatever its requestCode, is forwarded to
        // AccountPickerHelper together with this activity.
        AccountPickerHelper.INSTANCE.handleAccountResult(this, requestCode, resultCode, data);
    }
}
