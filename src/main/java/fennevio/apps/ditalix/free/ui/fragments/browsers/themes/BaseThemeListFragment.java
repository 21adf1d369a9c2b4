/*
 * Abstract grid browser of theme items, parameterized by its list request type, that binds each
 * ThemeData into an ItemCardView, opens a preview on click, and supplies rating requests and theme
 * loading for the rating and download browser contracts. Items go from the presenter's adapter
 * into bindViewHolder, while toContainer turns a ThemeData into an Observable of DitalixTheme
 * through buildThemeObservable, which subclasses may override. onViewCreated reads the subtitle
 * argument before handing over to the superclass, and the title is a string resolved once, on the
 * first getTitle call.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import rx.Observable;
import rx.Observables;

import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixItemListPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.observer.DbTable;
import tiny.lib.views.selection.SelectionTracker;

@LayoutAnnotation(layout = "R.layout.items_list_fragment")
public abstract class BaseThemeListFragment<T extends ApiListRequest<ThemeData>>
        extends DitalixItemListPresenter<ThemeData, DitalixTheme, T>
        implements RatableBrowser<ThemeData>, DownloadListBrowser<ThemeData, DitalixTheme>, ThemePreviewBrowser {

    // Metadata of the lazily delegated action mode title
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BaseThemeListFragment.class), "actionModeTitle",
            "getActionModeTitle()Ljava/lang/CharSequence;"))};

    /**
     * Theme table fetched once from the shared DataFactory when the fragment is constructed and
     * returned unchanged by getTable.
     */
    private final DbTable<DitalixTheme> themes = (DbTable<DitalixTheme>) DataFactory.INSTANCE.getThemes();

    /**
     * Fixed at 3 and returned by getUserId, not used anywhere else here.
     */
    private final int columnCount = 3;
    /**
     * Holds SelectionTracker's MODE_NONE constant, which getSelectionMode hands to the presenter.
     */
    private final int gridPadding = SelectionTracker.SelectionMode.MODE_NONE;
    private int menuResId;
    /**
     * With LazyThreadSafetyMode.NONE there is no locking: the first getValue runs
     * ActionModeTitleProvider and caches the result, and two threads reading it at once could both
     * run the lookup, which returns the same resource either way.
     */
    private final Lazy actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            (Function0) ActionModeTitleProvider.INSTANCE);
    /**
     * Stays empty until onViewCreated copies the "subtitle" argument into it, and remains empty if
     * the bundle or that key is absent.
     */
    String subtitleText = "";

    /**
     * Builds a rating request from the item's id with its other arguments fixed; a null id makes
     * the check throw before any request exists. createRatingRequest delegates here.
     */
    public RatingRequest createThemeRatingRequest(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) new ThemeRatingRequest("", id, 0);
    }

    /**
     * toContainer calls this method, so an override changes how every item is turned into a
     * DitalixTheme.
     */
    public Observable<DitalixTheme> buildThemeObservable(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return Observables.compact(ResourceLoader.loadTheme(item));
    }

    @Override
    public final void onItemClick(ThemeData item, int position, View view) {
        ThemeData themeData = item;
        Intrinsics.checkParameterIsNotNull(themeData, "item");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The superclass click handling runs first; only then does the preview open through the
        // ThemePreviewBrowser default implementation, with this fragment as receiver.
        super.onItemClick(themeData, position, view);
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        ThemePreviewBrowser.DefaultImpls.openPreview(this, themeData);
    }

    @Override
    public Observable<DitalixTheme> toContainer(ThemeData item) {
        return buildThemeObservable(item);
    }

    @Override
    public RatingRequest createRatingRequest(ThemeData item) {
        return createThemeRatingRequest(item);
    }

    @Override
    public final DbTable<DitalixTheme> getTable() {
        return this.themes;
    }

    @Override
    public final int getUserId() {
        // Returns the fixed 3 from columnCount.
        return this.columnCount;
    }

    @Override
    public final int getSelectionMode() {
        return this.gridPadding;
    }

    @Override
    public final int getMenuResId() {
        return this.menuResId;
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The position indexes the presenter's adapter, and the same item is passed to the card
        // both as a DownloadEntity and for its name and thumbnail.
        ThemeData item = (ThemeData) getAdapter().get(position);
        ItemCardView card = (ItemCardView) holder.itemView;
        DownloadEntity entity = (DownloadEntity) item;
        CharSequence name = (CharSequence) item.name;
        com.squareup.picasso.Picasso picasso = ResourceLoader.getPicasso2();
        String thumbnail = item.thumbnail;
        // A null thumbnail throws here, before the card is touched; otherwise toAbsoluteUrl
        // converts it and the image loads through ResourceLoader's shared Picasso instance.
        Intrinsics.checkExpressionValueIsNotNull(thumbnail, "it.thumbnail");
        // The selected state is read from the selector for this position on each bind, and images
        // are center-cropped.
        card.bindWithUrl(entity, name, picasso, ResourceLoader.toAbsoluteUrl(thumbnail), item.getCopyrightUrl(), false,
                this.getSelector().isSelected(position), ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Bundle arguments = this.getArguments();
        String value;
        // Falls back to "" when the fragment has no argument bundle or the bundle lacks the
        // "subtitle" key.
        if (arguments == null || (value = arguments.getString("subtitle")) == null) {
            value = "";
        }
        this.subtitleText = value;
        // subtitleText is assigned before super.onViewCreated, so the subtitle is already in place
        // while the superclass sets up the view.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final CharSequence getTitle() {
        // The first call triggers the lazy lookup; later calls return the cached string.
        return (CharSequence) this.actionModeTitle.getValue();
    }

}
