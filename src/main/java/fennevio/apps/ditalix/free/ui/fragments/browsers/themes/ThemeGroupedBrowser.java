package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import rx.Observable;
import rx.Observables;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.ThemeSource;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixGroupItemsPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.AppConstants;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemesListRequest;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.observer.DbTable;
import tiny.lib.views.selection.SelectionTracker;

@LayoutAnnotation("R.layout.items_grouped_list_fragment")
public final class ThemeGroupedBrowser extends DitalixGroupItemsPresenter<ThemeData, DitalixTheme> implements SearchSupport, ThemePreviewBrowser {

	/**
	 * Reflective reference to the actionModeTitle property and its getter signature, in the form
	 * Kotlin uses to describe delegated properties.
	 */
	final static KProperty[] propertyDelegates = { (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemeGroupedBrowser.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;")) };
	/**
	 * Taken from DataFactory once at construction and returned by getTable.
	 */
	private final DbTable<DitalixTheme> themes;
	private final int spanCount;
	private final int layoutRes;
	private int selectedGroup;
    /**
     * Created in NONE mode, which adds no locking, so the title is computed only once only when it
     * is read from a single thread.
     */
    private final Lazy actionModeTitle;
	/**
	 * Filled once in the constructor; the order of the array is the order of the groups.
	 */
	private final GroupItem<ThemeData>[] groups;

	@Override
	public final Observable<DitalixTheme> toContainer(ThemeData entity) {
		ThemeData item = (ThemeData) entity;
		Intrinsics.checkParameterIsNotNull(item, "item");
		// Loads the theme described by the list entry through ResourceLoader and returns it as an
		// Observable of the full theme.
		return Observables.compact(ResourceLoader.loadTheme(item));
	}

	@Override
	public final void bindCard(GroupItem<ThemeData> group, ItemCardView card, ThemeData entity) {
		ThemeData item = (ThemeData) entity;
		Intrinsics.checkParameterIsNotNull(group, "group");
		Intrinsics.checkParameterIsNotNull(card, "card");
		Intrinsics.checkParameterIsNotNull(item, "item");
		super.bindCard(group, card, item);
		CharSequence name = item.name;
		com.squareup.picasso.Picasso imageLoader = ResourceLoader.getPicasso2();
		String thumbnail = item.thumbnail;
		// Throws if the item has no thumbnail, so a theme without one cannot be bound.
		Intrinsics.checkExpressionValueIsNotNull(thumbnail, "item.thumbnail");
		// The stored thumbnail path is turned into an absolute URL before it is passed to the
		// card, and CENTER_CROP makes the image fill the card.
		card.bindWithUrl((DownloadEntity) item, name, imageLoader, ResourceLoader.toAbsoluteUrl(thumbnail), item.getCopyrightUrl(), false, false, ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public final RatingRequest createRatingRequest(ThemeData entity) {
		ThemeData item = (ThemeData) entity;
		Intrinsics.checkParameterIsNotNull(item, "item");
		String id = item.id;
		Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
		// The rating request is keyed by the theme id alone; its other two arguments are fixed.
		return (RatingRequest) (new ThemeRatingRequest("", id, 0));
	}

	@Override
	public final void onCardClicked(GroupItem<ThemeData> group, ItemCardView card, ThemeData entity) {
		ThemeData item = (ThemeData) entity;
		Intrinsics.checkParameterIsNotNull(group, "group");
		Intrinsics.checkParameterIsNotNull(card, "card");
		Intrinsics.checkParameterIsNotNull(item, "item");
		super.onCardClicked(group, card, item);
		// Opens the preview through ThemePreviewBrowser's default implementation, with this
		// browser as the receiver.
		ThemePreviewBrowser.DefaultImpls.openPreview((ThemePreviewBrowser) this, item);
	}

	@Override
	public final DbTable<DitalixTheme> getTable() {
		return this.themes;
	}

	@Override
	public final int getUserId() {
		return this.spanCount;
	}

	@Override
	public final int getActionModeMenu() {
		return this.selectedGroup;
	}

    @Override
	public final int getSelectionMode() {
		return this.layoutRes;
	}

	@Override
	public final GroupItem<ThemeData>[] getGroups() {
		return this.groups;
	}

	@Override
	public final void onGroupMoreClick(GroupItem<ThemeData> group, View header) {
		Intrinsics.checkParameterIsNotNull(group, "group");
		Intrinsics.checkParameterIsNotNull(header, "header");
		super.onGroupMoreClick(group, header);
		Fragment fragment = (Fragment) (new ThemeListFragment());
		ApiListRequest<ThemeData> request = group.request;
		Bundle arguments = new Bundle();
		// The subtitle is the group's header text, resolved from its string resource, so the list
		// screen shows which group it came from.
		arguments.putString("subtitle", AppHub.instance.getString(group.titleRes));
		// The group's request is stored in the same Bundle under the key "request", next to the
		// subtitle.
		fragment.setArguments(request.toBundle("request", arguments));
		FragmentActivity activity = this.getActivity();
		// If the fragment is no longer attached to an activity, this throws a NullPointerException
		// instead of navigating.
		if (activity == null) {
			Intrinsics.throwNpe();
		}

		Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
		// Replaces whatever is in mainView and adds the change to the back stack, so Back returns
		// to the grouped browser.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, fragment).addToBackStack((String) null).setTransition(4099).commit();
	}

	@Override
	public final boolean canFinishOnClick() {
		// The base result is discarded, so this browser always reports true.
		super.canFinishOnClick();
		return true;
	}

    @Override
	public final CharSequence getActionModeTitle() {
        return (CharSequence) this.actionModeTitle.getValue();
	}

	/**
	 * Stateless singleton used as the lazy initializer for the action-mode title.
	 */
	static final class ThemesTitle extends Lambda implements Function0 {

		public static final ThemesTitle instance = new ThemesTitle();

		@Override
		public final Object invoke() {
			return AppHub.instance.getString(R.string.themes);
		}

        ThemesTitle() {
            super(0);
        }
	}

    public ThemeGroupedBrowser() {
        this.themes = (DbTable) DataFactory.INSTANCE.getThemes();
        this.spanCount = 3;
        this.layoutRes = SelectionTracker.SelectionMode.MODE_NONE;
        // The lazy holds the shared ThemesTitle instance, so the string is looked up only on the
        // first call to getActionModeTitle.
        this.actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) ThemesTitle.instance);
        DitalixGroupItemsPresenter.GroupItem[] groupItems = new DitalixGroupItemsPresenter.GroupItem[3];
        // All three requests share the same first three arguments, ThemeSource.All among them; the
        // groups differ in sort order and filter.
        DitalixGroupItemsPresenter.GroupItem groupItem = new DitalixGroupItemsPresenter.GroupItem(R.id.justIn, R.string.header_just_in, new ThemesListRequest(0, 12, ThemeSource.All, AppConstants.SortOrder.Updated, AppConstants.getValueMinusOne(), null, 32, null));
        groupItems[0] = groupItem;
        DitalixGroupItemsPresenter.GroupItem groupItem2 = new DitalixGroupItemsPresenter.GroupItem(R.id.mostDownloads, R.string.header_most_downloads, new ThemesListRequest(0, 12, ThemeSource.All, AppConstants.SortOrder.Downloads, AppConstants.getValueMinusOne(), null, 32, null));
        groupItems[1] = groupItem2;
        // The featured group adds FilterMode.Only and omits the trailing arguments that the other
        // two requests pass.
        DitalixGroupItemsPresenter.GroupItem groupItem3 = new DitalixGroupItemsPresenter.GroupItem(R.id.featured, R.string.header_featured, new ThemesListRequest(0, 12, ThemeSource.All, AppConstants.SortOrder.Featured, AppConstants.getValueMinusOne(), AppConstants.FilterMode.Only));
        groupItems[2] = groupItem3;
        this.groups = groupItems;
    }

}
