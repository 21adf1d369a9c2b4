/*
 * Shows the backgrounds start screen as three groups, Just in, Most downloads and Featured, each
 * with its own API list request for 12 items. The constructor builds the groups array once; the
 * base presenter gets it through getGroups and gets the backgrounds table through getTable.
 * Clicking a card downloads that background, and PreviewStarter then opens it in
 * ImagePreviewActivity. Clicking a group's more header opens BackListFragment with that group's
 * request and header text in its arguments. The action mode title is resolved lazily through
 * TitleProvider.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import rx.Observable;
import rx.Observables;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixGroupItemsPresenter;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.AppConstants;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundsListRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.observer.DbTable;
import tiny.lib.views.selection.SelectionTracker;

@LayoutAnnotation(value = "R.layout.items_grouped_list_fragment")
public final class BackGroupedBrowser extends DitalixGroupItemsPresenter<BackgroundData, DitalixBackground> {
    /**
     * Kotlin property metadata naming actionModeTitle and its getter signature.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackGroupedBrowser.class),
            "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};
    /**
     * The shared backgrounds table from DataFactory, returned by getTable.
     */
    private final DbTable<DitalixBackground> backgrounds = (DbTable) DataFactory.INSTANCE.getBackgrounds();
    private final int columns = 2;
    private final int itemLayoutId = SelectionTracker.SelectionMode.MODE_NONE;
    /**
     * The title string is looked up on the first getActionModeTitle call and then cached. Mode
     * NONE means no locking, so it should only be read from one thread.
     */
    private final Lazy actionModeTitle = LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, (kotlin.jvm.functions.Function0) TitleProvider.instance);
    private final DitalixGroupItemsPresenter.GroupItem<BackgroundData>[] groups;
    /**
     * Never assigned in this class, so getActionModeMenu returns 0.
     */
    private int paddingTop;

    public BackGroupedBrowser() {
        // Every group asks for at most 12 items, starting at offset 0.
        final int requestLimit = 12;
        final DitalixGroupItemsPresenter.GroupItem[] array = new DitalixGroupItemsPresenter.GroupItem[3];

        // Just in covers all sources, sorted by update time.
        final ApiListRequest justInRequest = new BackgroundsListRequest(0, requestLimit, BackgroundSource.All, null,
                AppConstants.SortOrder.Updated, AppConstants.getValueMinusOne(), null, 72, null);
        array[0] = new DitalixGroupItemsPresenter.GroupItem<>(R.id.justIn, R.string.header_just_in, justInRequest);

        // Most downloads uses the same parameters as Just in but sorts by downloads.
        final ApiListRequest mostDownloadRequest = new BackgroundsListRequest(0, requestLimit, BackgroundSource.All, null,
                AppConstants.SortOrder.Downloads, AppConstants.getValueMinusOne(), null, 72, null);
        array[1] = new DitalixGroupItemsPresenter.GroupItem<>(R.id.mostDownloads, R.string.header_most_downloads,
                mostDownloadRequest);

        final AppConstants.SortOrder sortOrder = AppConstants.SortOrder.Featured;
        final BackgroundSource source = BackgroundSource.All;
        final AppConstants.FilterMode filterMode = AppConstants.FilterMode.Only;
        // Featured differs from the other two in three ways: it uses the Featured sort, passes
        // FilterMode.Only, and puts 8 instead of 72 in the same argument slot.
        final ApiListRequest featuredRequest = new BackgroundsListRequest(0, requestLimit, source, null, sortOrder,
                AppConstants.getValueMinusOne(), filterMode, 8, null);
        array[2] = new DitalixGroupItemsPresenter.GroupItem<>(R.id.featured, R.string.header_featured, featuredRequest);

        // The array order is the order in which getGroups hands the groups to the base presenter.
        this.groups = array;
    }

    @Override
    public final DbTable<DitalixBackground> getTable() {
        return this.backgrounds;
    }

    @Override
    public final Observable<DitalixBackground> toContainer(BackgroundData item) {
        return Observables.compact(ResourceLoader.loadBackgroundById(item));
    }

    @Override
    public final int getUserId() {
        return this.columns;
    }

    @Override
    public final int getActionModeMenu() {
        return this.paddingTop;
    }

    @Override
    public final int getSelectionMode() {
        return this.itemLayoutId;
    }

    @Override
    public final void bindCard(DitalixGroupItemsPresenter.GroupItem<BackgroundData> group, ItemCardView card, BackgroundData item) {
        BackgroundData data = item;
        super.bindCard(group, card, data);
        // Thumbnail paths are made absolute before Picasso loads them.
        card.bindWithUrl((DownloadEntity) data, null, ResourceLoader.getPicasso2(),
                ResourceLoader.toAbsoluteUrl(data.thumbnail),
                data.getCopyrightUrl(),
                false, false, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public final DitalixGroupItemsPresenter.GroupItem<BackgroundData>[] getGroups() {
        return this.groups;
    }

    @Override
    public final void onGroupMoreClick(DitalixGroupItemsPresenter.GroupItem<BackgroundData> group, View headerView) {
        super.onGroupMoreClick(group, headerView);
        BackListFragment fragment = new BackListFragment();
        ApiListRequest request = group.request;
        Bundle args = new Bundle();
        // The subtitle is the group's header text; for example, the second group passes the Most
        // downloads header.
        args.putString("subtitle", AppHub.INSTANCE.getString(group.titleRes));
        // The group's own request goes into the same arguments under the key "request", next to
        // the subtitle.
        fragment.setArguments(request.toBundle("request", args));
        // This is the same replace-and-back-stack swap that the gallery bucket click uses.
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainView, fragment).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public final CharSequence getActionModeTitle() {
        return (CharSequence) this.actionModeTitle.getValue();
    }

    @Override
    public final RatingRequest createRatingRequest(BackgroundData item) {
        BackgroundData data = item;
        // The rating request gets an empty string, the item id and 0, as in the gallery bucket
        // fragment.
        return new BackgroundRatingRequest("", data.id, 0);
    }

    @Override
    public final void onCardClicked(DitalixGroupItemsPresenter.GroupItem<BackgroundData> group, ItemCardView card, BackgroundData item) {
        BackgroundData data = item;
        // downloadItems takes a list, so the single item is wrapped in a new ArrayList.
        // PreviewStarter later uses only the first element of the list it receives.
        super.onCardClicked(group, card, data);
        // Fetch the clicked background, then open it in the preview
        this.downloadItems((List) kotlin.collections.ArraysKt.toCollection(new BackgroundData[]{data}, (Collection) new ArrayList()), false,
                (kotlin.jvm.functions.Function1) new PreviewStarter(this));
    }
}
