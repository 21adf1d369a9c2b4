/*
 * Hosts a ViewPager of tabbed pages with a title indicator, and leaves three things to subclasses:
 * choosing the start page, tracking the current page and keeping the page adapter. The adapter is
 * built lazily on first access from the child fragment manager, the activity and the bound pager.
 * onAttach hands it to the subclass, and onViewCreated attaches it to the pager and wires the
 * indicator. Page changes reported through the indicator update the current page, end any action
 * mode and rebuild the options menu.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty1;

import fennevio.apps.ditalix.free.ui.base.ActionModeFragment;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BaseKtFragment;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.misc.app.TabPagerAdapter;
import tiny.lib.views.viewpager.TitlePageIndicator;

@LayoutAnnotation(layout = "R.layout.pager_fragment")
public abstract class DitalixItemsPagerPresenter extends BaseKtFragment implements ViewPager.OnPageChangeListener, ActionModeFragment, SearchSupport {

    /**
     * Both views come from bound-view delegates, keyed by entry 0 of pageProperties for the pager
     * and entry 1 for the header.
     */
    private final ReadOnlyProperty viewPagerDelegate = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty pagerHeaderDelegate = BoundViewsKt.bindView(this, null);

    public final ViewPager getViewPager() {
        return (ViewPager) viewPagerDelegate.getValue(this, pageProperties[0]);
    }
    private TitlePageIndicator getPagerHeader() {
        return (TitlePageIndicator) pagerHeaderDelegate.getValue(this, pageProperties[1]);
    }

    /**
     * With LazyThreadSafetyMode.NONE the adapter is created once, on the first getPageAdapter
     * call, without locking. Access is therefore expected from a single thread.
     */
    private final Lazy pageAdapterLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new PageAdapterInitializer());

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the new position, ends any active action mode, then asks the activity to rebuild
        // its options menu for the newly shown page.
        setCurrentPage(position);
        ActionModeFragment.ActionModeFragmentHelper.finishActionMode(this);
        FragmentActivity activity = getActivity();
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the host activity does not call this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPageAdapter(getPageAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager must have its adapter before the indicator is bound to it. The change listener
        // is set on the indicator rather than the pager, so page changes reach this fragment
        // through the indicator.
        getViewPager().setAdapter((PagerAdapter) getPageAdapter());
        getPagerHeader().setViewPager(getViewPager());
        getPagerHeader().setCurrentItem(getStartPage());
        getPagerHeader().setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
    }

    public abstract void setCurrentPage(int i);

    public abstract int getStartPage();

    public abstract void setPageAdapter(TabPagerAdapter pageAdapter);

    public final TabPagerAdapter getPageAdapter() {
        return (TabPagerAdapter) pageAdapterLazy.getValue();
    }

    /**
     * Property metadata passed to the delegates as keys. Entries 0 and 1 are used for the pager
     * and the header.
     */
    static final KProperty1[] pageProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DitalixItemsPagerPresenter.class), "viewPager", "getViewPager()Landroid/support/v4/view/ViewPager;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DitalixItemsPagerPresenter.class), "pagerHeader", "getPagerHeader()Ltiny/lib/views/viewpager/TitlePageIndicator;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DitalixItemsPagerPresenter.class), "pageAdapter", "getPageAdapter()Ltiny/lib/misc/app/ExStatePagerAdapter;"))};

    private final class PageAdapterInitializer extends Lambda<TabPagerAdapter> implements Function0<TabPagerAdapter> {

        @Override
        public final TabPagerAdapter invoke() {
            // Pages are managed by the child fragment manager, so page fragments are nested inside
            // this fragment.
            return new TabPagerAdapter(DitalixItemsPagerPresenter.this.getChildFragmentManager(), (Context) DitalixItemsPagerPresenter.this.getActivity(), DitalixItemsPagerPresenter.this.getViewPager());
        }

        PageAdapterInitializer() {
            super(0);
        }
    }

    /**
     * Forwards a search menu item to the search view binding. The closure turns a query string
     * into the fragment to show.
     */
    public final void handleMenuItem(MenuItem item, int queryHintId, Function1<? super String, ? extends Fragment> closure) {
        bindSearchView(item, queryHintId, (Function1<String, Fragment>) closure);
    }

    @Override
    public final ActionMode getActionMode() {
        // The action mode is stored by the shared helper, not by a field in this class.
        return ActionModeFragment.ActionModeFragmentHelper.getActionMode(this);
    }

    @Override
    public final void finishActionMode() {
        // Clears the stored action mode by setting it to null through the helper.
        ActionModeFragment.ActionModeFragmentHelper.setActionMode(this, null);
    }
}
