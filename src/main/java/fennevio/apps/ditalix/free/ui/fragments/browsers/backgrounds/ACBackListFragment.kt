/*
 * Shows one background request as a paged list. The request is decoded from the "request"
 * argument's JSON, and an optional "title" argument sets the action bar title. Each
 * createListRequest call derives its start from the request stored by the previous call, then
 * stores the new request. Pages must therefore be requested in order, starting at 0.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.BackgroundData
import fennevio.apps.ditalix.free.data.model.DitalixBackground
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.AlphaCodersListRequest
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import kotlin.properties.Delegates
import tiny.lib.log.Log
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity

@LayoutAnnotation("R.layout.items_list_fragment") open class ACBackListFragment() : ACBackBaseListFragment<AlphaCodersListRequest>(), RatableBrowser<BackgroundData>,
        DownloadListBrowser<BackgroundData, DitalixBackground> {


    private val requestDelegate=Delegates.notNull<AlphaCodersListRequest>()
    private var request: AlphaCodersListRequest by requestDelegate
    private var title: String? = null


    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        // Both values are set before the base onViewCreated runs, because request is backed by
        // Delegates.notNull and throws if read while unset.
        request = JsonMapper.INSTANCE.readValue(arguments!!.getString("request"), AlphaCodersListRequest::class.java)
        title = arguments?.getString("title")
        super<ACBackBaseListFragment>.onViewCreated(view, savedInstanceState)
    }

    /**
     * AlphaCoders' pages have no fixed size: only an empty page ends the list; any other one
     * reports a next page.
     */
    override fun isFullPage(count: Int) = count>0

    override fun createListRequest(page: Int, size: Int): ApiListRequest<BackgroundData> {
        // Example: page 0 sets from=1. The next call then sets from=2, and the one after sets
        // from=3. If a later page is asked for while the stored from is still 0, from becomes 2.
        val result = request.copy<AlphaCodersListRequest>(count = -1)

        if (page == 0)
            result.from = 1
        else if (request.from == 0)
            result.from = 2
        else
            result.from = request.from + 1

        // Kept so the following call continues from this page.
        request = result
        Log.info("AC", "result: ${result}")
        return result
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super<ACBackBaseListFragment>.onCreateOptionsMenu(menu, inflater)
        // A missing "title" argument falls back to the generic backgrounds string; the subtitle
        // comes from the base class.
        if (title != null)
            (activity as ExKtActionBarActivity).supportActionBar?.setTitle(title)
        else
            (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.backgrounds)

        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(subtitle)
    }
}
