/*
 * A row of title views that follows a ViewPager: registered as its page change listener, it
 * rebuilds every title in showTitles when a page is selected, when the adapter reports a change,
 * or when setCurrentItem is called. Each page change callback is forwarded to the one listener set
 * here, after the indicator has updated itself. setViewPager must come before setCurrentItem,
 * which needs the pager.
 */
package tiny.lib.views.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with the titles of a ViewPager's pages: the current one in bold, a tap on a title opens
 * its page. Page changes are passed on to the listener set here.
 */
public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int current;
    private PagerAdapter observedAdapter;
    private DataSetObserver adapterObserver;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        // The old pager and adapter are detached so they stop calling into this row.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        // Only the adapter present at this call is observed.
        if (pager.getAdapter() != null) {
            // Pages added later show their titles too.
            observedAdapter = pager.getAdapter();
            adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    showTitles();
                }
            };
            observedAdapter.registerDataSetObserver(adapterObserver);
        }
        showTitles();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Set here too, since the pager reports no selection when the page is already current.
        current = item;
        showTitles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void showTitles() {
        // Every call drops all titles and builds one new view per page, so the cost grows with the
        // page count.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(8, 16, 8, 16);
            title.setTypeface(null, i == current ? Typeface.BOLD : Typeface.NORMAL);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives each title an equal share of the row.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updated before the listener is told, so the row already shows the new page.
        current = position;
        showTitles();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
