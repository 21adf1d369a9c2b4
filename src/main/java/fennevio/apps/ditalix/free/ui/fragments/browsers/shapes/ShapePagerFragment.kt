/*
 * Hosts the shape browser as a two-tab pager, with a user tab and a downloads tab, and remembers
 * the last opened tab in a preference that getStartPage reads and setCurrentPage writes. On the
 * downloads tab the options menu adds a search item that opens ShapeSearchFragment with a
 * serialized search request.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.ui.base.browser.DitalixItemsPagerPresenter
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.data.ShapeSource
import fennevio.apps.ditalix.free.utils.AppConstants
import fennevio.apps.ditalix.free.utils.AppPreferences
import fennevio.apps.ditalix.free.utils.requests.ShapesSearchRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.TabPagerAdapter

@LayoutAnnotation(value = "R.layout.pager_fragment")
class ShapePagerFragment : DitalixItemsPagerPresenter(), SearchSupport {

    /**
     * Reads the preference that setCurrentPage writes, so the pager reopens on the tab that was
     * last shown; the stored value is cast to Int.
     */
    override fun getStartPage(): Int = AppPreferences.shapesOpenedFragmentPref.getValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[0]) as Int

    override fun setCurrentPage(page: Int) {
        AppPreferences.shapesOpenedFragmentPref.setValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[0], page)
    }

    override fun setPageAdapter(adapter: TabPagerAdapter) {
        // Registration order sets the tab indexes: this tab is index 0 and the downloads browser
        // is index 1, which the search check in onCreateOptionsMenu relies on.
        pageAdapter.addFragment(ShapeDbFragment::class.java, R.string.tab_user)
        pageAdapter.addFragment(ShapeGroupedBrowser::class.java, R.string.tab_downloads)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.let {
            it.setTitle(R.string.shapes)
            it.subtitle = null
        }
        // Search is only offered on the downloads tab
        if (viewPager.currentItem != 1) {
            return
        }
        // Reached only when the current tab index is 1; the title set above applies to both tabs.
        activity!!.menuInflater.inflate(R.menu.menu_shape_search, menu)
        handleMenuItem(menu.findItem(R.id.menu_item_search), R.string.hint_search_shapes) { term: String ->
            val f = ShapeSearchFragment()
            // Starts at offset 0 with 50 items, all shape sources and download sort order;
            // ShapeSearchFragment later replaces the first two values through copy when it pages.
            val rq = ShapesSearchRequest(0, 50, ShapeSource.All, "", AppConstants.SortOrder.Downloads, -1, AppConstants.FilterMode.With, term)
            // The key must match the one ShapeSearchFragment reads in onViewCreated.
            f.arguments = rq.toBundle("search_request", Bundle())
            f
        }
    }
}
