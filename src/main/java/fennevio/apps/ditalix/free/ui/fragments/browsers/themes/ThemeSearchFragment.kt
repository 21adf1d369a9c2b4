/*
 * Shows paged search results for a ThemesSearchRequest read from the "search_request" argument.
 * Both SearchQueryClosure and ThemeListFragment's search item write that argument. Each page is
 * the stored request copied with the list's offset and limit. The options menu keeps the Themes
 * title and shows the query as subtitle.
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
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.utils.requests.ThemesSearchRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutAnnotation("R.layout.items_list_fragment")
class ThemeSearchFragment : BaseThemeListFragment<ThemesSearchRequest>(), RatableBrowser<ThemeData>,
    DownloadListBrowser<ThemeData, DitalixTheme> {

    /**
     * Private and set once in onViewCreated. Delegates.notNull throws on any earlier read.
     */
    private var request: ThemesSearchRequest by Delegates.notNull()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("search_request"), ThemesSearchRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createListRequest(offset: Int, limit: Int): ApiListRequest<ThemeData> = request.copy(offset, limit)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        //Preserve title
        (activity as ExKtActionBarActivity).supportActionBar?.run {
            setTitle(R.string.themes)
            // Reads request, so this works only after onViewCreated has parsed it.
            subtitle = request.query
        }
    }
}
