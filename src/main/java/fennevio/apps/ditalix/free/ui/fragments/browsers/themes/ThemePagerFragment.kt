/*
 * Hosts a two-tab pager of themes and remembers the last open tab in app preferences. Only tab
 * index 1 gets a search item, whose queries open a ThemeSearchFragment through SearchQueryClosure.
 * When a preview launched with request code 243 returns OK, the chosen theme id becomes this
 * activity's result and the activity finishes.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.ui.base.browser.DitalixItemsPagerPresenter
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.utils.AppPreferences
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.TabPagerAdapter

@LayoutAnnotation("R.layout.pager_fragment")
class ThemePagerFragment : DitalixItemsPagerPresenter(), SearchSupport {

    /**
     * Restores the last open tab, which setCurrentPage stores on every page switch.
     */
    override fun getStartPage(): Int = AppPreferences.themesOpenedFragmentPref.getValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[1]) as Int

    override fun setCurrentPage(page: Int) {
        // Writes the same preference slot, PROPERTIES[1], that getStartPage reads, so both must
        // keep that index.
        AppPreferences.themesOpenedFragmentPref.setValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[1], page)
    }

    override fun setPageAdapter(adapter: TabPagerAdapter) {
        // Insertion order fixes the tab indices: ThemeDbFragment is page 0 and ThemeGroupedBrowser
        // is page 1. The search check below relies on these indices.
        pageAdapter.addFragment(ThemeDbFragment::class.java, R.string.tab_user)
        pageAdapter.addFragment(ThemeGroupedBrowser::class.java, R.string.tab_downloads)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        //Restore title
        (activity as ExKtActionBarActivity).supportActionBar?.run {
            setTitle(R.string.themes)
            subtitle = null
        }

        if (viewPager.currentItem == 1) {
            activity!!.menuInflater.inflate(R.menu.menu_theme_search, menu)
            val addItem = menu.findItem(R.id.menu_item_search)
            handleMenuItem(addItem, R.string.hint_search_themes, SearchQueryClosure)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // Result of the theme preview started with this request code
            243 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Forwards the theme_id extra, defaulting to 0 when absent, to whoever started
                    // this activity.
                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra("theme_id",
                        data.getIntExtra("theme_id", 0)))
                    activity!!.finish()

                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
