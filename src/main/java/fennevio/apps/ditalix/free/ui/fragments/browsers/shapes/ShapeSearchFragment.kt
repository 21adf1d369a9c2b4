/*
 * Lists shapes that match a search request passed in the fragment arguments as JSON under
 * "search_request". The request is decoded when the view is created and reused as a template for
 * every page the list loads, and its query is shown as the action bar subtitle.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.ShapeData
import fennevio.apps.ditalix.free.data.model.DitalixShape
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ShapesSearchRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutAnnotation(value = "R.layout.items_list_fragment")
class ShapeSearchFragment : BaseShapeListFragment<ShapesSearchRequest>(), RatableBrowser<ShapeData>, DownloadListBrowser<ShapeData, DitalixShape> {

    /**
     * Delegates.notNull makes any read before onViewCreated assigns it throw
     * IllegalStateException.
     */
    private var request: ShapesSearchRequest by Delegates.notNull()

    override fun onViewCreated(view: View, state: Bundle?) {
        // Decoded before calling super so the request is already set for whatever the base class
        // does during view creation; missing arguments make the !! throw.
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("search_request"), ShapesSearchRequest::class.java)
        super.onViewCreated(view, state)
    }

    /**
     * Keeps every search field and only swaps the first two constructor values, the offset and
     * limit, for the requested page.
     */
    override fun createListRequest(offset: Int, limit: Int): ApiListRequest<ShapeData> = request.copy(offset, limit)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.let {
            it.setTitle(R.string.search)
            // Shows the search term under the search title.
            it.subtitle = request.query
        }
    }
}
