/*
 * Lists patterns from a pattern list request that arrives as JSON in the "request" argument. It
 * pages by deriving a request from that template with each offset and limit. The options menu sets
 * the patterns title and subtitle and always adds a search item. A search opens
 * CLBackSearchFragment with a request built from the current one plus the typed text.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.BackgroundData
import fennevio.apps.ditalix.free.data.model.DitalixBackground
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.requests.CLPatternsListRequest

import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity

import kotlin.properties.Delegates

@LayoutAnnotation("R.layout.items_list_fragment")
open class CLBackListFragment : CLBackBaseListFragment<CLPatternsListRequest>(), RatableBrowser<BackgroundData>, DownloadListBrowser<BackgroundData, DitalixBackground>, SearchSupport {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it; the property is public, so outside callers face the same rule.
     */
    var request: CLPatternsListRequest by Delegates.notNull()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // It is parsed before super.onViewCreated so that list setup in the base class sees the
        // request already set.
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("request"), CLPatternsListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createListRequest(offset: Int, limit: Int): ApiListRequest<BackgroundData> = request.copy(offset, limit)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.patterns)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = subtitle

        // Unlike the pager, this inflates the search menu unconditionally whenever this list is
        // shown.
        activity!!.menuInflater.inflate(R.menu.menu_pattern_search, menu)
        // A null menu yields no search item, so the search binding is skipped.
        val searchItem = menu?.findItem(R.id.menu_item_search)
        if(searchItem != null) {
            bindSearchView(searchItem, R.string.hint_search_patterns, {
                CLBackSearchFragment().apply {
                    // The search request is derived from this fragment's request with the typed
                    // text, so it keeps the list's other settings.
                    arguments = request.copy(it).toBundle("search_request", Bundle())
                }
            })
        }
    }
}
