/*
 * Presents raw DownloadEntity items as cards, with the same view bindings and host wiring as the
 * database presenter. It also adds a download-state flag. Vote-button taps toggle an item's rating
 * and refresh every row. Card taps keep the inherited no-op onItemClick. The flag is read and
 * written only through isDownloading and setDownloading. downloadItems simply defers to the
 * inherited implementation.
 */
package fennevio.apps.ditalix.free.ui.base.browser

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.melnykov.fab.FloatingActionButton
import fennevio.apps.ditalix.free.data.DownloadEntity
import fennevio.apps.ditalix.free.data.model.DownloadItemContainer
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.bindView
import tiny.lib.misc.app.boundView
import fennevio.apps.ditalix.free.R
import tiny.lib.views.widgets.AutoFitRecyclerView

@LayoutAnnotation(layout = "R.layout.items_list_fragment")
abstract class DitalixItemListPresenter<T : DownloadEntity, V : DownloadItemContainer<T>, RQ : ApiListRequest<T>> : CardItemListPresenter<T>(), RatableBrowser<T>, DownloadLogic<T, V>, DownloadListBrowser<T, V>
{
    override final val contentView: View get() = getItemsView()

    /**
     * Starts false and is not saved to any Bundle here, so a recreated fragment reports that no
     * download is running.
     */
    private var downloadingState = false

    override final fun isDownloading(): Boolean = downloadingState

    override final fun setDownloading(flag: Boolean) {
        downloadingState = flag
    }

    override final fun getQueryString(): String = itemViewName

    private val itemViewName = "ItemCardView"

    override final fun getConnection(): com.squareup.picasso.Picasso = ResourceLoader.getPicasso2()

    /**
     * The cast throws if the host activity does not implement AccountPickerHost.
     */
    override final fun getTaskRunner(): AccountPickerHost = activity as AccountPickerHost

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        taskRunner.onActivityResult(requestCode, resultCode, data)
    }

    override final val loadingView: View by bindView()

    override final val errorView: View by bindView()

    override final val errorRetryButton: TextView by bindView()

    override final val errorMessage: TextView by bindView()

    override final val progressView: View by bindView()

    override final fun onVoteClick(item: T, position: Int, view: View)
    {
        // The rating toggle redraws the whole list; card clicks stay with onItemClick.
        RatableBrowser.RatingToggler.toggleRating(this, item) { adapter.notifyDataSetChanged() }
    }

    override final val downloadButton: FloatingActionButton by bindView()

    /**
     * Only calls the inherited version. It marks the method final, and JvmSuppressWildcards lets
     * Java callers see the callback as taking List<V> rather than List<? extends V>.
     */
    override final fun downloadItems(items: List<T>, options: Boolean, results: (List<@JvmSuppressWildcards V>) -> Unit)
    {
        super.downloadItems(items, options, results)
    }

    private val boundItemsView: AutoFitRecyclerView by boundView(R.id.itemsView)

    /**
     * Backs contentView, so loading and error handling and the list share one RecyclerView.
     */
    override final fun getItemsView(): AutoFitRecyclerView = boundItemsView
}
