/*
 * Presents DownloadItemContainer values as cards inside a layout named by LayoutAnnotation. The
 * loading, error, progress and download views and the items RecyclerView are bound as delegated
 * properties. onItemClick is final here: it unwraps the container's data and hands it to
 * processItem. By default, processItem toggles that entity's rating and then redraws the whole
 * list. Vote taps reach the same path through the inherited onVoteClick. Activity results are also
 * passed on to the host activity.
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
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.bindView
import tiny.lib.misc.app.boundView
import fennevio.apps.ditalix.free.R
import tiny.lib.views.widgets.AutoFitRecyclerView

@LayoutAnnotation(layout = "R.layout.items_db_list_fragment")
abstract class DitalixDbItemsPresenter<T : DownloadEntity, V : DownloadItemContainer<T>> : CardItemListPresenter<V>(), RatableBrowser<T>
{
    /**
     * The content view is the items list itself, not a wrapper.
     */
    override final val contentView: View get() = getItemsView()

    /**
     * itemViewName is set when the object is constructed, so it is already assigned by the time
     * this method is called.
     */
    override final fun getQueryString(): String = itemViewName

    private val itemViewName = "ItemCardView"

    override final fun getConnection(): com.squareup.picasso.Picasso = ResourceLoader.getPicasso2()

    /**
     * The cast throws if the host activity does not implement AccountPickerHost. It is only usable
     * while the fragment is attached.
     */
    override final fun getTaskRunner(): AccountPickerHost = activity as AccountPickerHost

    override final val loadingView: View by bindView()

    override final val errorView: View by bindView()

    override final val errorRetryButton: TextView by bindView()

    override final val errorMessage: TextView by bindView()

    override final val progressView: View by bindView()

    override final val downloadButton: FloatingActionButton by bindView()

    /**
     * Unlike the bindView properties, this one names its id explicitly.
     */
    private val boundItemsView: AutoFitRecyclerView by boundView(R.id.itemsView)

    override final fun getItemsView(): AutoFitRecyclerView = boundItemsView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the fragment's own handling, so the host activity receives the same request
        // and result codes.
        taskRunner.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Overrides must still invoke completed, or the list is never refreshed after the toggle.
     */
    open fun processItem(item: T, completed: () -> Unit) = RatableBrowser.RatingToggler.toggleRating(this, item, completed)

    override final fun onItemClick(item: V, position: Int, view: View)
    {
        // The whole data set is refreshed because the callback does not carry the changed
        // position.
        processItem(item.getData()) { adapter.notifyDataSetChanged() }
    }
}
