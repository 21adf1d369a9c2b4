/*
 * Shows the images of one device gallery bucket as a grid of cards, newest first, and opens a
 * preview when one is tapped. observeItems runs a MediaStore query for the bucket_id argument,
 * skips to the requested offset and takes at most limit rows. Each row becomes a BackgroundData
 * wrapped in a DitalixBackground, and bindViewHolder later loads its thumbnail path into a card.
 * The subtitle comes from the arguments in onCreate and is shown when the options menu is built.
 * processItem serialises the tapped item and launches ImagePreviewActivity from the host activity
 * with request code 245.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView

import rx.Observable

import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.BackgroundData
import fennevio.apps.ditalix.free.data.BackgroundSource
import fennevio.apps.ditalix.free.data.ColorData
import fennevio.apps.ditalix.free.data.CropInfo
import fennevio.apps.ditalix.free.data.DownloadEntity
import fennevio.apps.ditalix.free.data.model.DitalixBackground
import fennevio.apps.ditalix.free.ui.ImagePreviewActivity
import fennevio.apps.ditalix.free.ui.base.browser.DitalixDbItemsPresenter
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest
import fennevio.apps.ditalix.free.utils.requests.RatingRequest

import tiny.lib.net.connectivity.AppHub
import tiny.lib.async.createIntent
import tiny.lib.async.getLongColumn
import tiny.lib.async.logException
import tiny.lib.async.rowsOf
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.views.selection.SelectionTracker

@LayoutAnnotation("R.layout.items_gallery_list_fragment")
class BackGalleryFragment : DitalixDbItemsPresenter<BackgroundData, DitalixBackground>() {

    override fun getUserId(): Int = 2
    override fun getSelectionMode(): Int = SelectionTracker.SelectionMode.MODE_NONE
    override fun getTitle(): CharSequence = "Gallery"
    override fun getMenuResId(): Int = emptyTextRes
    override fun handleItemClick(): Boolean = true

    private var emptyTextRes: Int = 0
    private var subtitle: String = ""

    /**
     * The rating target is the MediaStore _id stored as text in data.id, sent with an empty first
     * argument and 0.
     */
    override fun createRatingRequest(item: BackgroundData): RatingRequest {
        val data = item
        return BackgroundRatingRequest("", data.id, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "subtitle" argument becomes an empty string, so the action bar subtitle is
        // blanked rather than left null.
        subtitle = arguments?.getString("subtitle") ?: ""
    }

    /**
     * Each page runs a fresh query, and rowsOf(offset).take(limit) picks the page; for example,
     * offset 40 and limit 20 emit rows 40 to 59 of the DATE_TAKEN DESC order. If the query returns
     * null, no rows are emitted and the stream just completes.
     */
    override fun observeItems(offset: Int, limit: Int): Observable<DitalixBackground> = Observable.create<DitalixBackground> { subscriber ->
        try {
            // A missing arguments bundle makes arguments!! throw inside the try, so the failure
            // reaches subscriber.onError instead of escaping the observable.
            AppHub.instance.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", arrayOf(arguments!!.getString("bucket_id")),
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")
                    ?.use { it.rowsOf(offset).take(limit).forEach {
                        // Both paths are built only from the row's _id, so the full image and the
                        // thumbnail always refer to the same MediaStore entry.
                        val imageId = it.getLongColumn("_id")
                        val fullPath = "media://images/files/external/" + imageId
                        val thumbPath = "media://images/thumbnails/external/" + imageId

                        val data = BackgroundData().apply {
                            // This is the cursor's total row count, not a per-image value, so
                            // every item from one query gets the same number.
                            this.ratingCount = it.count.toLong()
                            this.sourceUrl = fullPath
                            this.from = BackgroundSource.Gallery
                            this.crop = CropInfo()
                            this.color = ColorData()
                            this.thumbnail = thumbPath
                            // Kept as text because createRatingRequest passes data.id on as the
                            // rating target.
                            this.id = imageId.toString()
                        }
                        // The thumbnail path is set on both the data and the wrapper, because
                        // bindViewHolder reads it from the wrapper.
                        subscriber.onNext(DitalixBackground(null, data).apply {
                            this.thumbnail = thumbPath
                        })
                    }}
        } catch (e: Throwable) {
            subscriber.onError(e)
            logException(e)
            // The early return keeps onCompleted from running after onError, because a stream must
            // not both fail and complete.
            return@create
        }
        subscriber.onCompleted()
    }.compose(bindToLifecycle2<DitalixBackground>())

    override fun bindViewHolder(position: Int, holder: ItemViewHolder<ItemCardView>) {
        // Selection mode is MODE_NONE, so the selected flag passed to the card is expected to stay
        // false.
        val item = adapter[position]
        (holder.view as ItemCardView).bindWithUrl(null, item.backgroundData.name, ResourceLoader.getPicasso2(),
                item.thumbnail.toString(), null, false,
                selector.isSelected(position), ImageView.ScaleType.CENTER_CROP)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.gallery)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = subtitle
    }

    /**
     * A click on an image (the list's item-click hook) opens its preview; nothing is rated here.
     */
    override fun processItem(data: BackgroundData, completed: () -> Unit) {
        // The thumbnail is copied onto the wrapper before toJson, so the preview receives it in
        // the "background" extra.
        val item = DitalixBackground(null, data).apply { thumbnail = data.thumbnail }
        val intent = createIntent(ImagePreviewActivity::class.java)
                .putExtra("background", item.toJson())
        // Because the activity starts the preview, the result with code 245 is delivered to the
        // host activity's onActivityResult.
        activity!!.startActivityForResult(intent, 245)
    }
}
