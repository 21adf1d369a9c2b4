/*
 * Hosts the background browser tabs, remembers which tab was last open, and passes a chosen
 * background back to the calling activity. The tabs are added only after the storage permission
 * request reports its result. The four fixed tabs always appear, and the gallery tab is added last
 * and only when the permission is granted. The position of the patterns tab is tied to the search
 * menu check in onCreateOptionsMenu. onActivityResult handles request code 245, copies the chosen
 * background into the host activity's result and finishes it.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater

import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.ui.base.browser.DitalixItemsPagerPresenter
import fennevio.apps.ditalix.free.utils.AppPreferences
import fennevio.apps.ditalix.free.utils.PermissionHelper
import fennevio.apps.ditalix.free.utils.requests.CLPatternsListRequest
import fennevio.apps.ditalix.free.utils.requests.ColourLovers

import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.TabPagerAdapter

@LayoutAnnotation("R.layout.pager_fragment")
class BackPagerFragment : DitalixItemsPagerPresenter() {

    override fun setPageAdapter(adapter: TabPagerAdapter) {
        PermissionHelper.requestPermissions(this, object : PermissionHelper.PermissionCallback {
            override fun onResult(granted: Boolean) {
                // The order of these calls sets the tab indexes, so the patterns tab ends up at
                // index 3; moving it means changing the check in onCreateOptionsMenu too.
                pageAdapter.addFragment(BackDbFragment::class.java, R.string.tab_user)
                pageAdapter.addFragment(BackGroupedBrowser::class.java, R.string.tab_wallpapers)
                pageAdapter.addFragment(ACCategoriesListFragment::class.java, R.string.tab_alphacoders)
                pageAdapter.addFragment(CLBackGroupedBrowser::class.java, R.string.tab_patterns)

                if(granted)
                    // If permission is denied, only the four fixed tabs appear, and the gallery
                    // tab never shows in that session's adapter.
                    pageAdapter.addFragment(BackGalleryBucketsFragment::class.java, R.string.tab_gallery)
            }

        }, android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun setCurrentPage(page: Int) {
        // The last open page is saved so getStartPage can reopen the same tab next time.
        AppPreferences.backsOpenedFragmentPref.setValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[2], page)
    }

    /**
     * The stored value is cast to Int, so a value of any other type throws ClassCastException.
     */
    override fun getStartPage(): Int = AppPreferences.backsOpenedFragmentPref.getValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[2]) as Int

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.backgrounds)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = null

        // Index 3 is the patterns tab, given the order used in setPageAdapter, so the pattern
        // search item appears only while that tab is current.
        if(viewPager.currentItem == 3) {
            activity!!.menuInflater.inflate(R.menu.menu_pattern_search, menu)
            val searchItem = menu.findItem(R.id.menu_item_search)
            if(searchItem != null) {
                handleMenuItem(searchItem, R.string.hint_search_patterns, {
                    CLBackSearchFragment().apply {
                        // A search typed here opens a pattern search sorted by views, with the
                        // text passed under the "search_request" bundle key.
                        arguments = CLPatternsListRequest(sort = ColourLovers.Sort.VIEWS, search = it).toBundle("search_request", Bundle())
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            245 -> { // Choose background
                // A cancelled result or one with no data is ignored, and the screen stays open.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A numeric background_id wins over a JSON "background" when both are present;
                    // the id defaults to 0 if it is not an int.
                    if(data.hasExtra("background_id")) {
                        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("background_id", data.getIntExtra("background_id", 0)))
                    } else if(data.hasExtra("background")) {
                        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("background", data.getStringExtra("background")))
                    }
                    // The activity finishes even when neither extra is present, and in that case
                    // no result is set here.
                    activity!!.finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
