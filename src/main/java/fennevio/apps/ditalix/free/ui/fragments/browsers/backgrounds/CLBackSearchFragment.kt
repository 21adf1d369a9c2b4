/*
 * Shows a paged list of background patterns for a search that another screen passes in as JSON
 * under "search_request". onViewCreated decodes that CLPatternsListRequest into the request field
 * before the base list setup runs. createListRequest then copies the request with the offset and
 * limit it is given, so each page keeps the same search. The options menu titles the action bar
 * with the patterns string and shows the search text as subtitle.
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
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.requests.CLPatternsListRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutAnnotation("R.layout.items_list_fragment")
open class CLBackSearchFragment : CLBackBaseListFragment<CLPatternsListRequest>(), RatableBrowser<BackgroundData>,
    DownloadListBrowser<BackgroundData, DitalixBackground> {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it, and both createListRequest and onCreateOptionsMenu read it.
     */
    private var request: CLPatternsListRequest by Delegates.notNull()

    /**
     * Reads the search request from the fragment arguments before the base list is set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("search_request"), CLPatternsListRequest::class.java)
        // The request is assigned before the super call because the base setup may ask for a page
        // through createListRequest, which reads request.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * final keeps subclasses from changing how pages are built; only the offset and limit differ
     * from the decoded search.
     */
    final override fun createListRequest(offset: Int, limit: Int): ApiListRequest<BackgroundData> = request.copy(offset, limit)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.patterns)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = request.search
    }

}
