/*
 * Variant of the background list for ColourLovers items. Binding disables each card's vote button,
 * rating requests carry no item data, and downloads load from the item itself instead of by id.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Observables;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;

import tiny.lib.misc.annotations.LayoutAnnotation;

/**
 * ColourLovers counterpart of ACBackBaseListFragment: patterns are downloaded from their own URLs
 * and cannot be rated on the Ditalix server, so the vote button stays inert.
 */
@LayoutAnnotation(value = "R.layout.items_list_fragment")
public abstract class CLBackBaseListFragment<RQ extends ApiListRequest<BackgroundData>> extends BaseBackListFragment {

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The superclass binds first, so these vote-button settings are the last ones applied, on
        // every rebind of a recycled holder.
        super.bindViewHolder(position, holder);
        ViewGroup voteButton = ((ItemCardView) holder.view).voteButton;
        voteButton.setOnClickListener(null);
        voteButton.setClickable(false);
        voteButton.setBackground(null);
    }

    @Override
    public final RatingRequest createRatingRequest(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Ignores the item: every call returns a request with empty strings and zero.
        return (RatingRequest) new BackgroundRatingRequest("", "", 0);
    }

    @Override
    public final Observable<DitalixBackground> downloadBackground(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Final, so list fragments built on this class cannot switch back to the by-id loader.
        return Observables.compact(ResourceLoader.loadBackground(item)).doOnNext(DownloadedMarker.INSTANCE);
    }
}
