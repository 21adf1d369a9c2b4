/*
 * Presents the locally stored themes as a card list, loaded page by page from the database newest
 * first. The user can pick one theme to hand back to the calling activity, or delete checked
 * themes from an action mode. observeItems feeds the base presenter, bindViewHolder draws each row
 * from the adapter, and handleItemClick returns the picked theme's _id. Deletion runs from a
 * confirmation dialog through DeleteSelectionAction, DeleteThemesTask and DeleteThemesTaskBody. A
 * processed rating flows through RatingSyncTask to update the local copies.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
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
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.data.model.UserRating;
import fennevio.apps.ditalix.free.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest;

import java.util.ArrayList;

import tiny.lib.async.AsyncKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;
import tiny.lib.views.selection.SelectionTracker;

@LayoutAnnotation("R.layout.items_db_list_fragment")
public final class ThemeDbFragment extends DitalixDbItemsPresenter {
    /**
     * Property metadata for the lazily computed actionModeTitle, tying that property name and its
     * getter signature to this class.
     */
    static final /* synthetic */ KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemeDbFragment.class),
            "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};
    /**
     * Used as the item type when reading ratings in observeItems and returned by getUserId;
     * changing it changes which stored ratings the list shows.
     */
    final int itemType = 3;
    private final int layoutId;
    private final int menuId;
    private final Lazy actionModeTitle;

    public ThemeDbFragment() {
        // layoutId holds the single-selection mode, which getSelectionMode returns.
        this.layoutId = SelectionTracker.SelectionMode.MODE_SINGLE;
        this.menuId = R.menu.menu_db_theme_actions;
        // The title string is resolved on the first getTitle call and cached;
        // LazyThreadSafetyMode.NONE adds no locking, so this relies on reads from one thread.
        this.actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) ThemesTitleProvider.instance);
    }

    @Override
    public final void processItem(DownloadEntity entity, Function0 completed) {
        ThemeData data = (ThemeData) entity;
        Intrinsics.checkParameterIsNotNull(data, "item");
        Intrinsics.checkParameterIsNotNull(completed, "completed");
        // Passes a RatingSyncTask instead of completed. When the base class invokes its callback,
        // the new rating reaches the local copies of the theme before completed runs.
        super.processItem((DownloadEntity) data, (Function0) new RatingSyncTask(this, data, completed));
    }

    @Override
    public final RatingRequest createRatingRequest(DownloadEntity entity) {
        ThemeData data = (ThemeData) entity;
        Intrinsics.checkParameterIsNotNull(data, "item");
        String str = "";
        String id = data.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        // Builds the request for the item's remote id; the id is checked first, so a theme whose
        // id is null fails here with an exception.
        return (RatingRequest) new ThemeRatingRequest(str, id, 0);
    }

    @Override
    public final int getUserId() {
        return this.itemType;
    }

    @Override
    public final int getSelectionMode() {
        return this.layoutId;
    }

    @Override
    public final int getMenuResId() {
        return this.menuId;
    }

    @Override
    public final void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The adapter holds DitalixTheme objects in display order, so position indexes it
        // directly.
        DitalixTheme theme = (DitalixTheme) getAdapter().get(position);
        ItemCardView card = (ItemCardView) holder.view;
        DownloadEntity remoteTheme = (DownloadEntity) theme.remoteTheme;
        CharSequence name = (CharSequence) theme.name;
        Picasso picasso = ResourceLoader.getPicasso2();
        String thumbnailFile = theme.thumbnailFile;
        Uri uri;
        // A theme with no thumbnail path is bound with a null Uri rather than a resolved file Uri.
        if (thumbnailFile != null) {
            uri = FileUtils.resolveUri(thumbnailFile.toString());
        } else {
            uri = null;
        }
        // The selected flag comes from the selector for this position, so checked rows draw as
        // selected; the image is center-cropped.
        card.bind(remoteTheme, name, picasso, uri, null, false, getSelector().isSelected(position), ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public final boolean handleItemClick() {
        // The theme is read from the first checked item after the base class has handled the
        // click; SequencesKt.first throws NoSuchElementException if nothing is checked.
        super.handleItemClick();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Hands the theme's local _id back under the key theme_id, together with RESULT_OK.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("theme_id", ((DitalixTheme) SequencesKt.first(getCheckedItems()))._id));
        }
        FragmentActivity activity1 = getActivity();
        // The result is set only when an activity is attached, but finishing needs one: a null
        // activity here throws NullPointerException.
        if (activity1 == null) {
            Intrinsics.throwNpe();
        }
        activity1.finish();
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Integer integer;
        if (item != null) {
            integer = item.getItemId();
        } else {
            integer = null;
        }
        // A null item or any other menu id goes to the base class. Only the delete action is
        // handled here, and that click is always reported as consumed.
        if (integer == null || integer.intValue() != R.id.menu_item_delete_theme) {
            return super.onActionItemClicked(mode, item);
        }
        AppHub.getDialogs();
        DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
        builder.setTitle(R.string.title_confirmation);
        builder.setMessage(R.string.message_delete_confirm);
        // Positive-button action. It starts DeleteSelectionAction on this fragment, which checks
        // the selection against the stored theme before anything is removed.
        final class ConfirmDelete extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object dialog) {
                Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "$receiver");
                ThemeDbFragment fragment = ThemeDbFragment.this;
                AsyncKt.executeOnFragment(fragment, (Function1) new DeleteSelectionAction(fragment));
                return Unit.INSTANCE;
            }

            ConfirmDelete() {
                super(1);
            }
        }
        builder.setPositiveButton(R.string.yes, (Function1) new ConfirmDelete());
        // The No button carries no action here.
        builder.setNegativeButton(R.string.no);
        builder.create().show();
        return true;
    }

    @Override
    public final Observable<DitalixTheme> observeItems(final int offset, final int count) {
        // The query runs on each subscription, not when observeItems is called. Each subscriber
        // gets a fresh read of count rows from offset, ordered by _id descending so the newest
        // come first.
        Observable observable = Observable.create((Observable.OnSubscribe) new Observable.OnSubscribe() {
            @Override
            public final void call(Object target) {
                Subscriber subscriber = (Subscriber) target;
                Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
                ArrayList list = PersistentObjects.fetchAll(DitalixTheme.class, Db.getReadable(), offset, count, "_id desc", null, new String[0]);
                Intrinsics.checkExpressionValueIsNotNull(list, "PO.query(DitalixTheme::c\u2026 count, \"_id desc\", null)");
                for (DitalixTheme theme : (ArrayList<DitalixTheme>) list) {
                    ThemeData remoteTheme = theme.remoteTheme;
                    if (remoteTheme != null) {
                        // Cached ratings are looked up by itemType and remote id; a theme with no
                        // stored rating shows 0.
                        UserRating rating = DataFactory.INSTANCE.getRatings().get(ThemeDbFragment.this.itemType, theme.remoteTheme.id);
                        remoteTheme.userRating = rating != null ? rating.vote : 0;
                    }
                    // Each theme is emitted once its rating is set, and onCompleted follows the
                    // last one; an empty page completes with no items.
                    subscriber.onNext(theme);
                }
                subscriber.onCompleted();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(object\u2026scriber)\n        }\n    })");
        return observable;
    }

    @Override
    public final CharSequence getTitle() {
        // Returns the same cached title on every call after the first.
        return (CharSequence) this.actionModeTitle.getValue();
    }
}
