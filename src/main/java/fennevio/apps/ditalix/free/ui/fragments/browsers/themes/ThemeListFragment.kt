/*
 * Lists themes page by page from a ThemesListRequest passed as JSON in the "request" argument. It
 * implements the rating and download browser contracts. Each page request copies the stored
 * request with the list's offset and limit, so filters stay fixed while paging. The search item's
 * results fragment inherits this list's source, sort, direction and featured filters.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.ThemeData
import fennevio.apps.ditalix.free.data.model.DitalixTheme
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest
import fennevio.apps.ditalix.free.utils.requests.ThemesListRequest
import fennevio.apps.ditalix.free.utils.requests.ThemesSearchRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutAnnotation("R.layout.items_list_fragment")
open class ThemeListFragment : BaseThemeListFragment<ThemesListRequest>(), RatableBrowser<ThemeData>, DownloadListBrowser<ThemeData, DitalixTheme>,
    SearchSupport {

    /**
     * Set once in onViewCreated. Delegates.notNull throws on any read before that.
     */
    var request: ThemesListRequest by Delegates.notNull()
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated so request is ready for anything the base setup
        // calls.
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("request"), ThemesListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    final override fun createListRequest(offset: Int, limit: Int): ApiListRequest<ThemeData> = request.copy(offset, limit)
    /**
     * Only the item's id varies per call. The other two arguments are constants.
     */
    final override fun createRatingRequest(item: ThemeData): RatingRequest = ThemeRatingRequest("", item.id, 0)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar?.run {
            subtitle = subtitleText
        }

        activity!!.menuInflater.inflate(R.menu.menu_theme_search, menu)

        // If the search item is absent, the block yields Unit and no search view is bound.
        menu?.findItem(R.id.menu_item_search)?.also {
            // Builds the results fragment for a query, carrying over this list's filters and
            // order.
            bindSearchView(it, R.string.hint_search_themes, { query ->
                ThemeSearchFragment().apply {
                    arguments = ThemesSearchRequest(
                        query = query,
                        filterSource = request.source,
                        direction = request.direction,
                        featured = request.featured,
                        sort = request.sort
                    ).toBundle("search_request", Bundle())
                }
            })
        } ?: Unit

    }
}
