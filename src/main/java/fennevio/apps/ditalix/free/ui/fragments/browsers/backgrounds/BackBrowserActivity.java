/*
 * Hosts the background browser: puts a BackPagerFragment into mainView, sets up the action bar,
 * adds a banner, and passes a picked background back to its caller. Its fragments reach two pieces
 * of shared state through interfaces: the current action mode, and the pending account callback
 * used by the account picker helpers. A result from a child activity either closes this activity
 * with the chosen background or goes to the account helper and the fragments.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.tbruyelle.rxpermissions2.RxPermissions;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.ui.base.ActionModeProvider;

import tiny.lib.ads.AdInjector;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BindingActivity;

@LayoutAnnotation(value="R.layout.fragment_activity")
public final class BackBrowserActivity extends BindingActivity implements ActionModeProvider, AccountPickerHost
{

    // region Field Declarations
    // =========================================================================
    static final KProperty[] rxPermissionsProperties;
    private ActionMode actionMode;
    /**
     * Pending account callback. It starts as NoOpStringBlock so it is never null, and setCallback
     * rejects null.
     */
    private Function1<? super String, Unit> blockField;
    /**
     * The RxPermissions instance is built on the first read, then reused.
     */
    private final Lazy rxPermissions;
    /**
     * Created along with the activity, but attached only when onCreate has no saved state.
     */
    private final BackPagerFragment pagerFragment;
    // =========================================================================
    // endregion Field Declarations

    // region Static Initialization
    // =========================================================================
    static {
        KProperty[] kPropertyArr = new KProperty[1];
        PropertyReference1Impl propertyReference1Impl = new PropertyReference1Impl( Reflection.getOrCreateKotlinClass( BackBrowserActivity.class ), "rxPermissions",
                "getRxPermissions()Lcom/tbruyelle/rxpermissions2/RxPermissions;" );
        kPropertyArr[0] = (KProperty) Reflection.property1( propertyReference1Impl );
        rxPermissionsProperties = kPropertyArr;
    }
    // =========================================================================
    // endregion Static Initialization

    public BackBrowserActivity()
    {
        this.blockField = (Function1) NoOpStringBlock.INSTANCE;
        this.pagerFragment = new BackPagerFragment();
        final class RxPermissionsProvider extends Lambda implements Function0
        {
            @Override
            public final Object invoke()
            {
                // Captures the enclosing activity, so the permissions helper is tied to this
                // instance.
                return new RxPermissions( (FragmentActivity) BackBrowserActivity.this );
            }

            RxPermissionsProvider()
            {
                super( 0 );
            }
        }
        this.rxPermissions = LazyKt.lazy( (Function0) new RxPermissionsProvider() );
    }

    @Override
    public final void pickAccount( boolean z, Function1<? super String, Unit> block )
    {
        Intrinsics.checkParameterIsNotNull( block, "block" );
        // Both account methods only forward to AccountPickerHost.AccountPickerHelper, with this
        // activity as host. pickAccount passes the flag to ensureAccount, and requestAccount calls
        // the helper's pickAccount.
        AccountPickerHost.AccountPickerHelper.ensureAccount( this, z, block );
    }

    @Override
    public final void requestAccount( Function1<? super String, Unit> block )
    {
        Intrinsics.checkParameterIsNotNull( block, "block" );
        AccountPickerHost.AccountPickerHelper.pickAccount( this, block );
    }

    @Override
    public final Function1<String, Unit> getCallback()
    {
        // The stored block accepts String or a supertype of it; the cast narrows the declared type
        // to match the interface's return type.
        return (Function1<String, Unit>) this.blockField;
    }

    @Override
    public final void setCallback( Function1<? super String, Unit> callback )
    {
        Intrinsics.checkParameterIsNotNull( callback, "<set-?>" );
        this.blockField = callback;
    }

    @Override
    public final void setActionMode( ActionMode actionMode )
    {
        this.actionMode = actionMode;
    }

    @Override
    public final ActionMode getActionMode()
    {
        return this.actionMode;
    }

    @Override
    public final void onCreate( Bundle bundle )
    {
        super.onCreate( bundle );
        // getSupportActionBar returns null when the theme has no action bar, so each use is
        // checked.
        ActionBar supportActionBar = getSupportActionBar();
        if ( supportActionBar != null )
        {
            supportActionBar.setTitle( R.string.backgrounds );
        }
        supportActionBar = getSupportActionBar();
        if ( supportActionBar != null )
        {
            supportActionBar.setDisplayHomeAsUpEnabled( true );
        }
        // After recreation the fragment manager restores the earlier pager fragment, so replacing
        // it again would discard that restored state.
        if ( bundle == null )
        {
            getSupportFragmentManager().beginTransaction().replace( R.id.mainView, (Fragment) this.pagerFragment ).commit();
        }
        AdInjector.getInstance().injectBanner( (Activity) this, AdInjector.OrientationFlags.VERTICAL );
    }

    @Override
    public final boolean onSupportNavigateUp()
    {
        // Up is handled as Back. It first pops any fragment on the back stack, such as a
        // category's grouped browser, and only then closes the activity.
        onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // Only request code 245 with RESULT_OK (-1) and non-null data counts as a picked
        // background. Anything else goes to the account helper and then to super, which passes it
        // on to the fragments.
        if ( ( requestCode != 245 ) || ( resultCode != -1 ) || ( intent == null ) )
        {
            AccountPickerHost.AccountPickerHelper.handleAccountResult( this, requestCode, resultCode, intent );
            super.onActivityResult( requestCode, resultCode, intent );
            return;
        }
        // An int background_id is preferred over a string background. With neither extra, no
        // result is set, so the caller receives the default RESULT_CANCELED.
        if ( intent.hasExtra( "background_id" ) )
        {
            setResult( -1, new Intent().putExtra( "background_id", intent.getIntExtra( "background_id", 0 ) ) );
        }
        else
        {
            if ( intent.hasExtra( "background" ) )
            {
                setResult( -1, new Intent().putExtra( "background", intent.getStringExtra( "background" ) ) );
            }
        }
        // Finishing here returns the chosen background directly to this activity's caller. super
        // is not called on this path, so fragments never see this result.
        finish();
    }
}
