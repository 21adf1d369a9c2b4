/*
 * Lists the device's photo gallery folders (buckets) as cards and opens a bucket's images when one
 * is clicked. observeItems gets its items from BucketsOnSubscribe, which emits one
 * DitalixBackground per bucket, paged by offset and limit. bindViewHolder draws each card from the
 * bucket's representative image and shows the image count in the vote text when the data supports
 * rating. processItem reads the bucket id and name back from the item's data and swaps
 * BackGalleryFragment into the main view with a back stack entry. BucketEntry is the per-image row
 * that BucketCursorMapper builds and BucketsOnSubscribe groups.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.Observable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;

import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.views.selection.SelectionTracker;

@LayoutAnnotation(value = "R.layout.items_gallery_list_fragment")
public final class BackGalleryBucketsFragment extends DitalixDbItemsPresenter<BackgroundData, DitalixBackground>
{
    /**
     * A fixed literal rather than a string resource, so the title is not localized.
     */
    private final CharSequence galleryTitle = "Gallery";
    /**
     * No selection mode, so cards are not selectable; getSelectionMode returns this value.
     */
    private final int itemLayoutId = SelectionTracker.SelectionMode.MODE_NONE;
    private final int columns = 2;
    /**
     * Never assigned in this class, so getMenuResId returns the int default 0.
     */
    private int selectedIndex;

    @Override
    public final CharSequence getTitle()
    {
        return this.galleryTitle;
    }

    @Override
    public final int getMenuResId()
    {
        return this.selectedIndex;
    }

    @Override
    public final int getSelectionMode()
    {
        return this.itemLayoutId;
    }

    @Override
    public final int getUserId()
    {
        return this.columns;
    }

    @Override
    public final void processItem(final BackgroundData data, final Function0<Unit> completed)
    {
        // A click on a bucket card (the list's item-click hook) opens it. Items come from
        // BucketsOnSubscribe. The data id holds the bucket id as text, and the data name holds
        // the bucket's display name.
        final BackGalleryFragment fragment = new BackGalleryFragment();
        final Bundle args = new Bundle();
        args.putString("bucket_id", data.id);
        args.putString("subtitle", data.name);
        fragment.setArguments(args);
        // Because the transaction uses replace plus addToBackStack, Back returns to the bucket
        // list. getActivity must be non-null, so this only works while the fragment is attached.
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainView, fragment).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public final Observable<DitalixBackground> observeItems(final int offset, final int limit)
    {
        // One background per gallery bucket, bound to the fragment lifecycle
        Observable<DitalixBackground> obs = Observable.create((Observable.OnSubscribe) new BucketsOnSubscribe(offset, limit));
        // The raw casts drop the generic types so that compose accepts the untyped OnSubscribe.
        return obs.compose((Observable.Transformer) this.bindToLifecycle2());
    }

    @Override
    public final RatingRequest createRatingRequest(BackgroundData item)
    {
        BackgroundData data = item;
        // The rating request gets an empty first argument, the item id and 0; for gallery items
        // that id is the bucket id text.
        return new BackgroundRatingRequest("", data.id, 0);
    }

    @Override
    public final void bindViewHolder(final int position, final ItemViewHolder holder)
    {
        // Adapter entries are DitalixBackground, and the BackgroundData shown on the card is their
        // backgroundData field.
        DitalixBackground item = this.getAdapter().get(position);
        ItemCardView card = (ItemCardView) holder.view;
        // The bucket name is the card title, and the thumbnail media URL is loaded through the
        // shared Picasso instance and center-cropped. The selected flag comes from the selector,
        // even though the selection mode is none.
        card.bindWithUrl((DownloadEntity) item.backgroundData, (CharSequence) ((BackgroundData) item.backgroundData).name, ResourceLoader.getPicasso2(), item.thumbnail.toString(), null, false, this.getSelector().isSelected(position), ImageView.ScaleType.CENTER_CROP);
        ImageView vis = card.voteImage;
        // The vote image is hidden for every bucket card; only the vote text and button can show.
        vis.setVisibility(View.GONE);
        if (item.getData().supportsRating)
        {
            // The rating count holds the number of images in the bucket
            card.voteText.setText(getResources().getString(R.string.gallery_items_count, item.getData().ratingCount));
            card.voteButton.setVisibility(View.VISIBLE);
            card.voteText.setVisibility(View.VISIBLE);
        }
        else
        {
            card.voteButton.setVisibility(View.GONE);
            card.voteText.setVisibility(View.GONE);
        }
        // Both branches leave the count views unclickable, so the count is for display only.
        card.voteText.setClickable(false);
        card.voteButton.setClickable(false);
    }

    @Override
    public final boolean handleItemClick()
    {
        return true;
    }

    /**
     * One image row from the MediaStore cursor. After grouping, the first row of each bucket
     * stands for the whole bucket.
     */
    public final static class BucketEntry
    {
        final String name;
        final long bucketId;
        final long imageId;
        /**
         * Stays 0 except on the representative entry of each bucket, where BucketsOnSubscribe
         * stores the bucket's row count.
         */
        int imageCount = 0;

        BucketEntry(String name, long bucketId, long imageId)
        {
            this.name = name;
            this.bucketId = bucketId;
            this.imageId = imageId;
        }

    }
}
