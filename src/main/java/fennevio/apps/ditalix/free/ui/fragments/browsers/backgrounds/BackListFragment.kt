/*
 * Pages through backgrounds from a server list request that arrives as JSON in the "request"
 * argument. onViewCreated parses that argument and keeps it as a template, and createListRequest
 * derives each page's request from it with the given offset and limit. Ratings and download
 * entries are both turned into a BackgroundRatingRequest keyed by the item id. The options menu
 * sets the wallpapers title and the subtitle.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.BackgroundData
import fennevio.apps.ditalix.free.data.DownloadEntity
import fennevio.apps.ditalix.free.data.model.DitalixBackground
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest
import fennevio.apps.ditalix.free.utils.requests.BackgroundsListRequest
import fennevio.apps.ditalix.free.utils.requests.RatingRequest

import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity

import kotlin.properties.Delegates

@LayoutAnnotation("R.layout.items_list_fragment")
open class BackListFragment : BaseBackListFragment(), RatableBrowser<BackgroundData>, DownloadListBrowser<BackgroundData, DitalixBackground> {

    override fun createRatingRequest(item: BackgroundData): RatingRequest = BackgroundRatingRequest("", item.id, 0)
    /**
     * The entity is cast to BackgroundData, so any other DownloadEntity type throws
     * ClassCastException.
     */
    override fun buildRatingRequest(entity: DownloadEntity) = createRatingRequest(entity as BackgroundData)

    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it.
     */
    private var request: BackgroundsListRequest by Delegates.notNull()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // It is assigned before super.onViewCreated so that any list setup the base class starts
        // finds the request already in place; a missing argument throws here.
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("request"), BackgroundsListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Offset and limit come from the paging code on each call, while the filters come from the
     * parsed template.
     */
    override fun createListRequest(offset: Int, limit: Int): ApiListRequest<BackgroundData> = request.copy(offset, limit)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.wallpapers)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = subtitle
    }
}
