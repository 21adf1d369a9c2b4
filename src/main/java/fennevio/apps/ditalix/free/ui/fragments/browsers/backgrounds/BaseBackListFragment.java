/*
 * Shared base for the background list screens. Each adapter row is bound to an ItemCardView with
 * an absolute thumbnail URL and that row's selection state. A click hands the single item to
 * downloadItems with a PreviewStarter callback. downloadObservable and toContainer both end in
 * downloadBackground, which subclasses may override to load from another source. Each loaded
 * background goes through DownloadedMarker before subscribers see it. The subtitle comes from the
 * fragment arguments, and the title is built once, on first use.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Observables;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixItemListPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;

import java.util.ArrayList;
import java.util.Collections;

import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.observer.DbTable;
import tiny.lib.views.selection.SelectionTracker;

/**
 * Paged list of remote backgrounds. A click downloads the background and opens it in
 * ImagePreviewActivity; the catalogue, AlphaCoders and ColourLovers lists build on it.
 */
@LayoutAnnotation("R.layout.items_list_fragment")
public abstract class BaseBackListFragment
        extends DitalixItemListPresenter<BackgroundData, DitalixBackground, ApiListRequest<BackgroundData>>
        implements RatableBrowser<BackgroundData>, DownloadListBrowser<BackgroundData, DitalixBackground> {

    /**
     * Backing table for downloaded backgrounds, handed to the superclass through getTable.
     */
    private final DbTable<DitalixBackground> backgrounds = (DbTable) DataFactory.INSTANCE.getBackgrounds();
    private final int userId = 2;
    private final int selectionMode = SelectionTracker.SelectionMode.MODE_NONE;
    private int menuResId;
    /**
     * Built on the first getTitle call and cached after that; the NONE mode does no locking, so it
     * expects access from a single thread.
     */
    private final Lazy actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) TitleProvider.instance);
    String subtitle = "";

    /**
     * Bridges the generic DownloadEntity API to createRatingRequest; an entity that is not a
     * BackgroundData fails the cast.
     */
    public RatingRequest buildRatingRequest(DownloadEntity entity) {
        return createRatingRequest((BackgroundData) entity);
    }

    /**
     * doOnNext passes each emitted background to DownloadedMarker before it reaches subscribers.
     */
    public Observable<DitalixBackground> downloadBackground(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return Observables.compact(ResourceLoader.loadBackgroundById(item)).doOnNext(DownloadedMarker.INSTANCE);
    }

    /**
     * Calls downloadBackground virtually, so a subclass override such as the ColourLovers one
     * changes the source for this path and for toContainer alike.
     */
    public Observable downloadObservable(DownloadEntity entity) {
        return downloadBackground((BackgroundData) entity);
    }

    @Override
    public Observable<DitalixBackground> toContainer(BackgroundData item) {
        return downloadObservable(item);
    }

    @Override
    public final DbTable<DitalixBackground> getTable() {
        return this.backgrounds;
    }

    @Override
    public final int getUserId() {
        return this.userId;
    }

    @Override
    public final int getSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public int getMenuResId() {
        return this.menuResId;
    }

    @Override
    public final CharSequence getTitle() {
        return (CharSequence) this.actionModeTitle.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // A missing arguments bundle or a missing "subtitle" key both give an empty subtitle; the
        // grouped patterns browser fills this key with the group's title.
        Bundle arguments = this.getArguments();
        String value;
        if (arguments == null || (value = arguments.getString("subtitle")) == null) {
            value = "";
        }
        this.subtitle = value;
        // The subtitle is stored before the superclass sets up the view, so it is already in place
        // during that setup.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // ResourceLoader makes the thumbnail path absolute, and the card shows as selected only
        // when the selector has this position.
        BackgroundData item = getAdapter().get(position);
        ItemCardView card = (ItemCardView) holder.view;
        card.bindWithUrl((DownloadEntity) item, (CharSequence) item.name, ResourceLoader.getPicasso2(),
                ResourceLoader.toAbsoluteUrl(item.thumbnail), item.getCopyrightUrl(), false,
                this.getSelector().isSelected(position), ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The clicked background is downloaded first; the preview then opens for it and answers with
     * request code 245.
     */
    @Override
    public void onItemClick(BackgroundData item, int position, View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onItemClick(item, position, view);
        // downloadItems gets a mutable ArrayList holding only the clicked item, and PreviewStarter
        // receives the download result.
        downloadItems(new ArrayList<>(Collections.singletonList(item)), false,
                (Function1) new PreviewStarter(this));
    }
}
