/*
 * Presents stored shapes in a multi-select list and loads them page by page from the database,
 * attaching the user's rating to each one. On item click it returns the checked shape ids to the
 * calling activity. Deletion first asks for confirmation, then runs DeleteShapesAction, which
 * builds a RemoveShapesTask and routes it through ConfirmedAction or WarningDialogAction. That
 * task updates this fragment's adapter and action mode. The action mode title is computed once, on
 * its first request.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.widget.ImageView;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.UserRating;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ShapeRatingRequest;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

import rx.Observable;
import rx.Subscriber;

import tiny.lib.async.AsyncKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;
import tiny.lib.views.selection.SelectionTracker;

/**
 * Shapes browser fragment.
 */
@LayoutAnnotation(layout = "R.layout.items_db_list_fragment")
public final class ShapeDbFragment extends DitalixDbItemsPresenter
{
    /**
     * Fixed value used as the first key of the ratings lookup in observeItems, so every shape's
     * rating comes from the same entry set.
     */
    @Override
    public final int getUserId()
    {
        return 1;
    }

    @Override
    public final int getSelectionMode()
    {
        return SelectionTracker.SelectionMode.MODE_MULTIPLE;
    }

    @Override
    public final int getMenuResId()
    {
        return R.menu.menu_db_shape_actions;
    }

    /**
     * Bind view holder with shape data.
     *
     * @param position   Position in list.
     * @param viewHolder View holder.
     */
    @Override
    public final void bindViewHolder(final int position, final ItemViewHolder viewHolder)
    {
        // The adapter holds the DitalixShape objects that observeItems emits, which is why this
        // cast holds. The card's selected state is read from the selector at the same position.
        final DitalixShape item = (DitalixShape) getAdapter().get(position);

        final ItemCardView cardView = (ItemCardView) viewHolder.view;
        cardView.bind(item.shapeData, item.shapeData.name, ResourceLoader.getPicasso2(),
            FileUtils.resolveUri(item.shapeFile.toString()), item.shapeData.getCopyrightUrl(), true,
            getSelector().isSelected(position), ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Returns the ids of the checked shapes to the calling activity and closes it.
     *
     * @return Event handled.
     */
    @Override
    public final boolean handleItemClick()
    {
        super.handleItemClick();

        // Maps each checked shape to its _id, then copies the boxed ids into an int array so they
        // can travel as the shape_ids Intent extra. For example, checked ids 4 and 9 become {4,
        // 9}.
        final ArrayList idList = (ArrayList) SequencesKt.toCollection(
            SequencesKt.map(getCheckedItems(), (Function1) ShapeIdSelector.INSTANCE), new ArrayList());

        final int[] ids = new int[idList.size()];
        final Iterator iterator = idList.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
            ids[index] = ((Number) iterator.next()).intValue();
            index++;
        }

        final FragmentActivity activity = getActivity();
        if (activity != null)
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("shape_ids", ids));

        getActivity().finish();

        return true;
    }

    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
    {
        // A null item and any id other than the delete entry both fall through to the base
        // handler, so only shape deletion is handled here.
        final Integer itemId = item != null ? item.getItemId() : null;

        if (itemId == null || itemId != R.id.menu_item_delete_shape)
            return super.onActionItemClicked(mode, item);

        AppHub.getDialogs();
        final DialogFactory.Builder builder = new DialogFactory.Builder();
        builder.setTitle(R.string.title_confirmation);
        builder.setMessage(R.string.message_delete_confirm);
        // Deletion starts only from the Yes button. DeleteShapesAction then checks theme usage and
        // chooses between direct removal and a warning.
        builder.setPositiveButton(R.string.yes, (Function1) dialog -> {

            AsyncKt.executeOnFragment(this, new DeleteShapesAction(this));

            return Unit.INSTANCE;
        });
        builder.setNegativeLabel(R.string.no);
        builder.create().show();

        return true;
    }

    @Override
    public final Observable<DitalixShape> observeItems(final int offset, final int count)
    {
        // Each subscription queries the database again. It fetches count shapes starting at
        // offset, highest _id first, emits them one by one and then completes.
        return Observable.create(new Observable.OnSubscribe()
        {
            @Override
            public final void call(final Object o)
            {
                final Subscriber subscriber = (Subscriber) o;

                final ArrayList shapes = PersistentObjects.fetchAll(DitalixShape.class, Db.getReadable(), offset, count,
                    "_id desc", null, new String[0]);

                for (Object s : shapes)
                {
                    final DitalixShape shape = (DitalixShape) s;

                    final ShapeData data = shape.shapeData;
                    final UserRating rating = DataFactory.INSTANCE.getRatings().get(getUserId(), shape.shapeData.id);
                    // A shape with no stored rating gets userRating 0. The value is written onto
                    // the shape's data before the shape is emitted, so bound cards see it.
                    data.userRating = rating != null ? rating.vote : 0;

                    subscriber.onNext(shape);
                }

                subscriber.onCompleted();
            }
        });
    }

    @Override
    public final RatingRequest createRatingRequest(DownloadEntity downloadEntity)
    {
        // The cast assumes every entity rated from this browser is a ShapeData.
        final ShapeData item = (ShapeData) downloadEntity;

        return new ShapeRatingRequest("", item.id, 0);
    }

    /**
     * LazyThreadSafetyMode.NONE computes the title on the first getTitle call without locking, so
     * the title should be read from a single thread.
     */
    private final Lazy actionModeTitle$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE,
        (Function0) ShapeTitleProvider.INSTANCE);

    @Override
    public final CharSequence getTitle()
    {
        return (CharSequence) actionModeTitle$delegate.getValue();
    }
}
