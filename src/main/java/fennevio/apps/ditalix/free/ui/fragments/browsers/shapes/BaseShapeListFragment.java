/*
 * Abstract list screen that shows shape items as cards, lets the user check several, downloads the
 * checked ones and hands their local ids back to the calling activity. onViewCreated stores an
 * optional "subtitle" argument. bindViewHolder fills an ItemCardView for each adapter row.
 * toContainer turns a ShapeData into a downloaded DitalixShape stream. handleItemClick collects
 * the checked items and passes them to downloadItems, whose ResultCallback puts the ids into the
 * activity result under "shape_ids" and finishes the activity. Subclasses only choose the list
 * request type T.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.sequences.SequencesKt;

import rx.Observables;
import rx.Observable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixItemListPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadLogic;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ShapeRatingRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.observer.DbTable;
import tiny.lib.views.selection.SelectionTracker;

@LayoutAnnotation("R.layout.items_list_fragment")
public abstract class BaseShapeListFragment<T extends ApiListRequest<ShapeData>> extends DitalixItemListPresenter<ShapeData, DitalixShape, T> implements RatableBrowser<ShapeData>, DownloadListBrowser<ShapeData, DitalixShape> {

    /**
     * Shape table taken from the shared DataFactory; getTable exposes it to the base presenter.
     */
    private final DbTable<DitalixShape> shapes = (DbTable) DataFactory.INSTANCE.getShapes();

    static final KProperty[] actionModeTitleProps = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseShapeListFragment.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};

    @Override
    public final int getUserId() {
        return userId;
    }

    @Override
    public final int getSelectionMode() {
        return selectionMode;
    }

    private int selectedShapeCount;

    @Override
    public final int getMenuResId() {
        return selectedShapeCount;
    }

    public BaseShapeListFragment() {
    }

    /**
     * Starts as an empty string, so it is never null before onViewCreated runs or when no subtitle
     * is given.
     */
    String subtitle = "";

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Bundle arguments = this.getArguments();
        // A missing arguments bundle and a missing "subtitle" key both end up as "", for example
        // when the fragment was created with no arguments.
        String subtitle = arguments != null ? arguments.getString("subtitle") : null;
        if (subtitle == null) subtitle = "";
        this.subtitle = subtitle;
        // The field is set before the superclass setup runs, so anything done in
        // super.onViewCreated already sees the new subtitle.
        super.onViewCreated(view, bundle);
    }

    @Override
    public final DbTable<DitalixShape> getTable() {
        return (DbTable) shapes;
    }

    @Override
    public final void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The position indexes the presenter's adapter, and the row's item is cast to ShapeData.
        ShapeData it = (ShapeData) getAdapter().get(position);

        ItemCardView itemCardView = (ItemCardView) holder.view;
        DownloadEntity downloadEntity = (DownloadEntity) it;
        CharSequence name = (CharSequence) it.name;
        com.squareup.picasso.Picasso picasso = ResourceLoader.INSTANCE.getPicasso2();
        String thumbnail = it.thumbnail;
        Intrinsics.checkExpressionValueIsNotNull(thumbnail, "it.thumbnail");
        // The relative thumbnail path is turned into a full URL for Picasso; the check above
        // throws if the thumbnail is null.
        String absoluteUrl = ResourceLoader.toAbsoluteUrl(thumbnail);
        boolean animate = true;
        // Selection state is read from the selector for this same position, so a rebound card
        // keeps its checked look during multi-select.
        boolean isSelected = getSelector().isSelected(position);
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        itemCardView.bindWithUrl(downloadEntity, name, picasso, absoluteUrl, it.getCopyrightUrl(), animate, isSelected, scaleType);
    }

    @Override
    public final Observable<DitalixShape> toContainer(ShapeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Each emitted DitalixShape is flagged downloadedSelf by DownloadedMarker before any
        // subscriber receives it.
        Observable it = Observables.compact(ResourceLoader.loadShape((ShapeData) item)).doOnNext(DownloadedMarker.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(it, "Http.downloadShape(item)\u2026t.downloadedSelf = true }");
        return it;
    }

    @Override
    public RatingRequest createRatingRequest(ShapeData item) {
        return buildRatingRequest(item);
    }

    /**
     * The rating request is keyed only by the item's id; a null id throws at the check below
     * instead of building a request.
     */
    public RatingRequest buildRatingRequest(ShapeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) new ShapeRatingRequest("", id, 0);
    }

    @Override
    public final CharSequence getTitle() {
        // The title is built once, on the first call, and the same value is returned after that.
        Lazy actionModeTitleLazy = this.actionModeTitleLazy;
        return (CharSequence) actionModeTitleLazy.getValue();
    }

    /**
     * NONE mode adds no locking, so the title must be read from a single thread; the text comes
     * from ShapesTitleProvider.
     */
    private final Lazy actionModeTitleLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, ShapesTitleProvider.INSTANCE);

    private final int userId = 1;

    /**
     * Multiple-selection mode lets several shapes be checked before the click confirms the choice.
     */
    private final int selectionMode = SelectionTracker.SelectionMode.MODE_MULTIPLE;

    @Override
    public final boolean handleItemClick() {
        super.handleItemClick();
        Collection destination = new ArrayList();
        // The lazy sequence of checked items is copied into a new ArrayList, so the download works
        // on a fixed snapshot.
        List checkedItems = (List) SequencesKt.toCollection(getCheckedItems(), destination);
        ResultCallback callback = new ResultCallback();
        // The download is started with ResultCallback as its completion; returning true marks the
        // click as handled.
        DownloadLogic.DownloadLogicKt.downloadItems(this, checkedItems, (Function1) callback);
        return true;
    }

    /**
     * Completion block for downloadItems: it turns the downloaded shapes into the activity result
     * and closes the screen.
     */
    private final class ResultCallback extends Lambda implements Function1 {

        ResultCallback() {
            super(1);
        }

        @Override
        public final Object invoke(Object p1) {
            invoke((List<? extends DitalixShape>) p1);
            return Unit.INSTANCE;
        }

        public final void invoke(List<? extends DitalixShape> shapes) {
            Intrinsics.checkParameterIsNotNull(shapes, "shapes");
            // Ids keep list order, for example shapes with _id 4, 9 and 12 give [4, 9, 12]; an
            // empty list gives an empty array.
            int[] shapeIds = new int[shapes.size()];

            int index = 0;
            for (Object item : shapes) {
                DitalixShape it = (DitalixShape) item;
                shapeIds[index++] = it._id;
            }

            int[] ids = shapeIds;
            FragmentActivity fragmentActivity = BaseShapeListFragment.this.getActivity();
            // The result is set only while the fragment is still attached to an activity.
            if (fragmentActivity != null) {
                Intent data = (new Intent()).putExtra("shape_ids", ids);
                fragmentActivity.setResult(Activity.RESULT_OK, data);
            }

            FragmentActivity fragmentActivity1 = BaseShapeListFragment.this.getActivity();
            // If the fragment has lost its activity by now, throwNpe raises a NullPointerException
            // and finish is never reached.
            if (fragmentActivity1 == null) {
                Intrinsics.throwNpe();
            }

            fragmentActivity1.finish();
        }
    }
}
