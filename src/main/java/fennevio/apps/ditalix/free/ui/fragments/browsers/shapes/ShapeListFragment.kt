/*
 * Shows a paged list of shapes for a ShapesListRequest passed in as JSON, and offers a search box.
 * onViewCreated decodes the request before the base list setup runs. createListRequest copies it
 * with the given offset and limit, and ratings use a ShapeRatingRequest built from the item's id.
 * The query callback from the menu builds a ShapeSearchFragment whose arguments hold a search for
 * the first 50 shapes from all sources, sorted by downloads.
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
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.utils.AppConstants
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.data.ShapeSource
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.utils.requests.ShapeRatingRequest
import fennevio.apps.ditalix.free.utils.requests.ShapesListRequest
import fennevio.apps.ditalix.free.utils.requests.ShapesSearchRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutAnnotation("R.layout.items_list_fragment")
open class ShapeListFragment : BaseShapeListFragment<ShapesListRequest>(), RatableBrowser<ShapeData>, DownloadListBrowser<ShapeData, DitalixShape>, SearchSupport {

    /**
     * Reading this before onViewCreated assigns it throws IllegalStateException; createListRequest
     * reads it.
     */
    private var request: ShapesListRequest by Delegates.notNull()

    /**
     * Reads the list request from the fragment arguments before the base list is set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // "request" matches the key ShapeGroupedBrowser.onGroupMoreClick writes. A missing entry fails
        // here, before the base list is set up.
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("request"), ShapesListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * For example, offset 12 and limit 12 give the same source, sort and filter as the group
     * request, asking for the next 12 shapes.
     */
    final override fun createListRequest(offset: Int, limit: Int): ApiListRequest<ShapeData> = request.copy(offset, limit)

    final override fun buildRatingRequest(item: ShapeData): RatingRequest = ShapeRatingRequest("", item.id, 0)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.shapes)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = subtitle
        // The search menu is inflated after super, so its item is added to the menu the base class
        // has already built.
        activity!!.menuInflater.inflate(R.menu.menu_shape_search, menu)
        menu?.findItem(R.id.menu_item_search)?.let {
            // The lambda only returns the configured fragment for the query; it does not show it.
            bindSearchView(it, R.string.hint_search_shapes) { query ->
                ShapeSearchFragment().apply {
                    // Unlike the grouped requests, which use a limit of 12 and the VALUE_MINUS_ONE
                    // constant, this uses 50 and a literal -1, and it adds the query last. The key
                    // "search_request" is the one CLBackSearchFragment reads its search from.
                    arguments = ShapesSearchRequest(0, 50, ShapeSource.All, "", AppConstants.SortOrder.Downloads, -1, AppConstants.FilterMode.With, query)
                        .toBundle("search_request", Bundle())
                }
            }
        }
    }

}
