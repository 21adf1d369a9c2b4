package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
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

import rx.Observable;
import rx.Subscriber;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.UserRating;
import fennevio.apps.ditalix.free.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;

import java.util.ArrayList;

import tiny.lib.async.AsyncKt;
import tiny.lib.async.ExtensionsKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;
import tiny.lib.views.selection.SelectionTracker;

/**
 * Several backgrounds can be selected at once, so the delete action works on a set of positions
 * rather than a single item.
 */
@LayoutAnnotation(layout = "R.layout.items_db_list_fragment")
public final class BackDbFragment extends DitalixDbItemsPresenter<BackgroundData, DitalixBackground> {

	@Override
	public final int getSelectionMode() { return SelectionTracker.SelectionMode.MODE_MULTIPLE; }


	@Override
	public final int getMenuResId() {
		return R.menu.menu_db_back_actions;
	}


	@Override
	public final void bindViewHolder ( final int position, final ItemViewHolder holder ) {
		// The adapter holds only DitalixBackground items; any other type added to it would fail
		// this cast.
		DitalixBackground item = (DitalixBackground) getAdapter().get(position);
		ItemCardView cardView = (ItemCardView) holder.view;

		cardView.bind(
			item.backgroundData,
			item.backgroundData.name,
			ResourceLoader.getPicasso2(),
			FileUtils.resolveUri(item.thumbnail.toString()),
			item.backgroundData.getCopyrightUrl(),
			false,
			getSelector().isSelected(position),
			ImageView.ScaleType.CENTER_CROP
		);

	}


	/**
	 * The rating lookup in observeItems and getUserId both use this value, so they stay
	 * consistent.
	 */
	final int userId = 2;


	@Override
	public final RatingRequest createRatingRequest ( final BackgroundData entity ) {
		BackgroundData item = entity;
		return new BackgroundRatingRequest("", item.id, 0);
	}


	@Override
	public final int getUserId () {
		return userId;
	}


	@Override
	public final boolean handleItemClick () {
		// The first selected item is sent as JSON under the "background" extra. The first call
		// throws if nothing is selected.
		super.handleItemClick();

		FragmentActivity activity = getActivity();
		// A detached fragment has no activity, so the click fails here instead of starting the
		// preview.
		if(activity == null)
			Intrinsics.throwNpe();

		activity.startActivityForResult(
			ExtensionsKt.createIntent(ImagePreviewActivity.class)
				.putExtra("background", SequencesKt.first(getCheckedItems()).toJson()),
			245
		);

		return true;
	}


	/**
	 * NONE mode means the title is built once, on first access, without locking, so it must be
	 * read from one thread only.
	 */
	private final Lazy actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, ActionModeTitleProvider.INSTANCE);


	static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(
		new PropertyReference1Impl(
			Reflection.getOrCreateKotlinClass(BackDbFragment.class),
			"actionModeTitle",
			"getActionModeTitle()Ljava/lang/CharSequence;"
		)
	)};

	@Override
	public final CharSequence getTitle () {
		return (CharSequence) this.actionModeTitle.getValue();
	}


	@Override
	public final boolean onActionItemClicked ( ActionMode mode, MenuItem item ) {
		final Integer id = item != null ? item.getItemId() : null;

		// A null menu item, or any other id, goes to the base class; only the delete id opens the
		// confirmation.
		if(id == null || id != R.id.menu_item_delete_background)
			return super.onActionItemClicked(mode, item);

		AppHub.getContext();
		DialogFactory.Builder builder = new DialogFactory.Builder();
		builder.setTitle(R.string.title_confirmation);
		builder.setMessage(R.string.message_delete_confirm);
		// Deletion starts only from "yes"; "no" has no listener and deletes nothing.
		builder.setPositiveButton(R.string.yes, new DeleteConfirmListener());
		builder.setNegativeButton(R.string.no);
		builder.create().show();

		return true;
	}

	private final class DeleteConfirmListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {

		@Override
		public final Unit invoke ( final DialogInterface receiver ) {
			BackDbFragment fragment = BackDbFragment.this;
			AsyncKt.executeOnFragment(fragment, new DeleteSelectedAction(fragment));

			return Unit.INSTANCE;
		}

		DeleteConfirmListener () {
			super(1);
		}

	}


	@Override
	public final Observable<DitalixBackground> observeItems (
		final int offset, final int count
	) {
		return Observable.create(new Observable.OnSubscribe<DitalixBackground>() {
			@Override
			public final void call ( final Subscriber<? super DitalixBackground> subscriber ) {
				// Newest rows come first because of the descending _id order, and offset and count
				// select one page.
				ArrayList<DitalixBackground> arrayList = PersistentObjects.fetchAll(
					DitalixBackground.class,
					Db.getReadable(),
					offset,
					count,
					"_id desc",
					null
				);

				for(DitalixBackground background: arrayList) {
					UserRating rating = DataFactory.INSTANCE.getRatings().get(userId, background.backgroundData.id);
					// A background with no stored rating for this user shows 0.
					background.backgroundData.userRating = rating != null ? rating.vote : 0;

					subscriber.onNext(background);
				}

				// Completes after the whole page has been emitted; an empty page completes with no
				// items.
				subscriber.onCompleted();
			}
		});
	}

}
