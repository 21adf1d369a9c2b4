package tiny.lib.misc.app.pager;

/**
 * Told how far the pages of a pager have scrolled.
 */
public interface PageScrollListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
