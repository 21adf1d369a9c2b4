/*
 * Backs a support-library ViewPager with a growing list of fragments and a parallel list of
 * titles. addFragment creates a fragment by class name, appends it and its title at the same
 * index, then notifies the adapter so the pager picks up the new count. getCount and getItem read
 * the fragment list. getPageTitle reads the title list and falls back to the superclass when no
 * title is stored. The page-change callbacks only forward to a separately held listener when one
 * is set.
 */
package tiny.lib.misc.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import tiny.lib.misc.app.pager.PageScrollListener;

/**
 * Pager adapter holding a dynamic list of fragments with optional titles.
 */
public final class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
    private PageScrollListener scrollListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Context context;
    private ViewPager viewPager;

    public TabPagerAdapter(FragmentManager fm, Context context, final ViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
        this.scrollListener = null;
        this.context = context;
        if (scrollListener!=null)
            viewPager.addOnPageChangeListener(this);
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // The bounds check makes positions outside the title list yield null instead of throwing;
        // a fragment added with titleId 0 also stores null, so both cases fall back to the
        // superclass title.
        CharSequence title = position >= 0 && position < titles.size() ? titles.get(position) : null;
        if (title == null) {
            return super.getPageTitle(position);
        }
        return title;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        // No bounds check: position must be in 0..getCount()-1, or ArrayList.get throws.
        return fragments.get(position);
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(final int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
    }

    /**
     * Adds a fragment to this adapter. The fragment class must define a
     * default constructor.
     * 
     * @param fragmentClass
     *            class of the fragment to instantiate
     * @param titleId
     *            optional string resource representing the title, 0 for none
     * @return a reference to newly created fragment
     */
    public final Fragment addFragment(final Class<? extends Fragment> fragmentClass, final int titleId) {
        // A titleId of 0 means no title, but null is still added below so titles stays
        // index-aligned with fragments; adding fragments with ids 0 and then a valid one gives
        // titles [null, text].
        String title = titleId != 0 ? context.getString(titleId) : null;
        Fragment fragment = Fragment.instantiate(context, fragmentClass.getName(), null);
        fragments.add(fragment);
        titles.add(title);
        // Runs after both lists grow so the pager sees the new count and the matching title
        // together.
        notifyDataSetChanged();
        return fragment;
    }


}
