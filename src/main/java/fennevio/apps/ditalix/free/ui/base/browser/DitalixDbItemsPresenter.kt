package fennevio.apps.ditalix.free.ui.base.browser

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.melnykov.fab.FloatingActionButton
import fennevio.apps.ditalix.free.data.DownloadEntity
import fennevio.apps.ditalix.free.data.model.DownloadItemContainer
import fennevio.apps.ditalix.free.ui.base.AuthActionSupport
import fennevio.apps.ditalix.free.utils.ResourceLoader
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.bindView
import tiny.lib.views.widgets.AutoFitRecyclerView

/**
 * The list holds containers V, but rating acts on the wrapped T obtained through getData().
 */
@LayoutAnnotation(layout = "R.layout.items_db_list_fragment")
abstract class DitalixDbItemsPresenter<T : DownloadEntity, V : DownloadItemContainer<T>> : CardItemListPresenter<V>(), RatableBrowser<T>
{
    override final val contentView: View get() = itemsView

    override final val queryString: String get() = itemViewName

    private val itemViewName = "ItemCardView"

    override final val connection: com.squareup.picasso.Picasso = ResourceLoader.getPicasso2()

    /**
     * The cast throws if the host activity does not implement AuthActionSupport. It is only usable
     * while the fragment is attached.
     */
    override final val taskRunner: AuthActionSupport get() = activity as AuthActionSupport

    override final val loadingView: View by bindView()

    override final val errorView: View by bindView()

    override final val errorRetryButton: TextView by bindView()

    override final val errorMessage: TextView by bindView()

    override final val progressView: View by bindView()

    override final val downloadButton: FloatingActionButton by bindView()

    override final val itemsView: AutoFitRecyclerView by bindView()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also forwarded to the task runner so it sees requests it started through
        // this fragment.
        taskRunner.onActivityResult(requestCode, resultCode, data)
    }

    open fun processItem(item: T, completed: () -> Unit) = RatableBrowser.RatingToggler.toggleRating(this, item, completed)

    override final fun onItemClick(item: V, position: Int, view: View)
    {
        // The whole list is redrawn once the toggle completes, and the click position is not used.
        processItem(item.getData()) { adapter.notifyDataSetChanged() }
    }
}
