/*
 * Shows items in a two-column grid, loading them from an observable in pages of 50 and appending
 * each page to the adapter. The first load uses fetchItemList, which delivers a whole page as a
 * list, or fetchItems, which delivers items one by one and then signals completion. When a page
 * comes back full, loadMore installs a more-listener that fetches further pages until a short page
 * removes it. The fragment is also the action mode callback for multi-selection, and maps the
 * selection tracker's checked positions back to adapter items.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.squareup.picasso.Picasso;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import rx.AsyncContextSubscriber;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import fennevio.apps.ditalix.free.ui.base.ActionModeFragment;
import fennevio.apps.ditalix.free.ui.base.LoadingErrorView;

import java.util.Collection;
import java.util.List;

import tiny.lib.async.ExtensionsKt;
import tiny.lib.async.LogKt;
import tiny.lib.async.WeakReferenceKt;
import tiny.lib.log.Log;
import tiny.lib.misc.app.BaseKtFragment;
import tiny.lib.views.selection.SelectionTracker;
import tiny.lib.views.recycler.listeners.OnMoreListener;
import tiny.lib.views.widgets.AutoFitRecyclerView;

public abstract class ItemListPresenter<T> extends BaseKtFragment
        implements ActionMode.Callback, ActionModeFragment, ItemListLoader<T>, LoadingErrorView {

    /**
     * notNull delegates throw if read before they are set. The adapter is set in onCreate, and the
     * layout manager and selector in onViewCreated.
     */
    private final ReadWriteProperty managerDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty adapterDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty selectorDelegate = Delegates.INSTANCE.notNull();

    public abstract AutoFitRecyclerView getItemsView();

    /**
     * Defaults to false, which selects list-based loading through fetchItemList in onViewCreated
     * and loadMore.
     */
    private boolean endReached;

    public boolean isEndReached() {
        return this.endReached;
    }

    public abstract CharSequence getTitle();

    public abstract String getQueryString();

    public abstract Picasso getConnection();

    public abstract int getMenuResId();

    public abstract int getSelectionMode();

    public abstract BrowserAdapter<T> createAdapter();

    /**
     * A page counts as full at 50 or more items, the same size every request asks for. For
     * example, 50 items means more may follow; 49 means the data has ended.
     */
    public boolean isFullPage(int count) {
        return count >= 50;
    }

    public void onItemClick(T item, int position, View view) {
    }

    /**
     * Keeps the selected (position, flag) pairs from the tracker and maps each position to the
     * adapter item at that position. Kotlin sequences are lazy, so the adapter is read when the
     * result is iterated.
     */
    public final Sequence<T> getCheckedItems() {
        SparseBooleanArray array = getSelector().getSelectedItems();
        return SequencesKt.map(SequencesKt.filter(ExtensionsKt.asIterable(array), (Function1) SelectionFlagMapper.INSTANCE),
                (Function1) new CheckedItemMapper());
    }

    /**
     * Same steps as getCheckedItems, but each result keeps its position, giving (position, item)
     * pairs.
     */
    public final Sequence<Pair<Integer, T>> getCheckedIndexedItems() {
        SparseBooleanArray array = getSelector().getSelectedItems();
        return SequencesKt.map(SequencesKt.filter(ExtensionsKt.asIterable(array), (Function1) IndexedSelectionFlagMapper.INSTANCE),
                (Function1) new CheckedIndexedItemMapper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, not with the view, so onViewCreated can find items
        // that were already loaded.
        BrowserAdapter<T> adapter = createAdapter();
        adapterDelegate.setValue(this, itemProperties[1], adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored in its delegate and then read back from it when set on the view.
        GridLayoutManager manager = new GridLayoutManager((Context) getActivity(), 2);
        managerDelegate.setValue(this, itemProperties[0], manager);
        getItemsView().setLayoutManager((GridLayoutManager) managerDelegate.getValue(this, itemProperties[0]));

        getItemsView().getRecyclerView().setHasFixedSize(true);
        getItemsView().setAdapter(getAdapter());
        getItemsView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading for this list is paused while scrolling
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The query string is the Picasso tag, so only requests tagged with it are
                    // paused or resumed.
                    ItemListPresenter.this.getConnection().resumeTag(ItemListPresenter.this.getQueryString());
                } else {
                    ItemListPresenter.this.getConnection().pauseTag(ItemListPresenter.this.getQueryString());
                }
            }
        });

        SelectionTracker selector = SelectionTracker.get(getItemsView().getRecyclerView());
        selectorDelegate.setValue(this, itemProperties[2], selector);

        getSelector().setMode(getSelectionMode());

        // An empty adapter means a first load: the loading state is shown and 50 items are
        // requested from position 0. Otherwise the loading state is hidden, and paging is set up
        // again only if the item count reaches a full page.
        if (getAdapter().getItemCount() == 0) {
            if (!isEndReached()) {
                LoadingErrorView.LoadingErrorViewHelper.applyLoadingState(this, true);

                fetchItemList(0, 50, (Function1) new ListResultCallback());

            } else {
                LoadingErrorViewHelper.applyLoadingState(this, true);

                // Shared by the per-item callback and the completion callback, so the completion
                // step knows how many items arrived.
                Ref.IntRef count = new Ref.IntRef();
                count.element = 0;

                fetchItems(0, 50, (Function1) new ItemResultCallback(count), (Function0) new DoneCallback(count));
            }

        } else {
            LoadingErrorViewHelper.applyLoadingState(this, false);
            // Example: with 120 items, 120 >= 50 and loadMore installs the listener; with 30 items
            // it is not installed.
            if (!isEndReached() && isFullPage(getAdapter().getItemCount())) {
                loadMore();
            }
        }
    }

    /**
     * Installs the more-listener that the list view calls when it wants another page. Each call
     * requests 50 items.
     */
    public final void loadMore() {
        if (!isEndReached()) {
            getItemsView().setupMoreListener(new OnMoreListener() {
                @Override
                public final void onMore(int listIndex) {
                    // Fetches from listIndex. MoreResultCallback appends the page and removes this
                    // listener when fewer than 50 items come back.
                    fetchItemList(listIndex, 50, (Function1) new MoreResultCallback());
                }
            });

        } else {
            getItemsView().setupMoreListener(new OnMoreListener() {
                @Override
                public final void onMore(int listIndex) {
                    // A fresh counter for each request lets MoreDoneCallback judge whether that
                    // page was full.
                    Ref.IntRef count = new Ref.IntRef();
                    count.element = 0;

                    fetchItems(0, 50, (Function1) new MoreItemCallback(count), (Function0) new MoreDoneCallback(count));
                }
            });
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode is stored before the menu is built, so getActionMode already returns it.
        ActionModeFragment.ActionModeFragmentHelper.setActionMode(this, mode);
        if (mode != null) {
            mode.setTitle(getTitle());
        }
        // A menu resource id of 0 means no action menu is inflated.
        if (getMenuResId() != 0) {
            FragmentActivity activity = getActivity();
            activity.getMenuInflater().inflate(getMenuResId(), menu);
        }
        // Returning true lets the action mode start even when no menu was inflated.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the mode clears every checked item and forgets the stored mode.
        getSelector().clearSelections();
        ActionModeFragment.ActionModeFragmentHelper.setActionMode(this, null);
    }

    /**
     * Delegate keys: index 0 for the manager, 1 for the adapter and 2 for the selector.
     */
    static final KProperty1[] itemProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ItemListPresenter.class), "manager", "getManager()Landroid/support/v7/widget/GridLayoutManager;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ItemListPresenter.class), "adapter", "getAdapter()Lfahrbot/apps/ditalix/free/ui/base/browser/BrowserAdapter;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ItemListPresenter.class), "selector", "getSelector()Ltiny/lib/views/recycler/ItemSelectionSupport;"))};

    private final class CheckedIndexedItemMapper extends Lambda implements Function1 {

        @Override
        public final Object invoke(Object obj) {
            Pair indexAndValue = (Pair) obj;
            // Selected positions must still be valid indexes into the adapter when the sequence is
            // read.
            return TuplesKt.to(indexAndValue.component1(), getAdapter().get(((Number) indexAndValue.component1()).intValue()));
        }

        CheckedIndexedItemMapper() {
            super(1);
        }
    }

    private final class ListResultCallback extends Lambda implements Function1 {

        @Override
        public final Object invoke(Object obj) {
            List<T> it = (List) obj;

            if (Log.DEBUG) {
                LogKt.logDebug(ItemListPresenter.this, "Got items: " + it.size());
            }
            // New items go after the current end, and only that range is notified. Example: with
            // 50 items already present, a page of 50 notifies positions 50 to 99.
            int start = getAdapter().size();
            getAdapter().addAll((Collection) it);
            getAdapter().notifyItemRangeInserted(start, it.size());

            // Only a full first page sets up paging; a short one leaves no more-listener.
            if (isFullPage(it.size())) {
                loadMore();
            }
            return Unit.INSTANCE;
        }

        ListResultCallback() {
            super(1);
        }
    }

    private final class ItemResultCallback extends Lambda implements Function1 {
        private final Ref.IntRef count;

        @Override
        public final Object invoke(Object obj) {
            // Counts each delivered item for DoneCallback, then inserts it as a single row at the
            // end.
            count.element++;
            int start = getAdapter().getItemCount();
            getAdapter().add((T) obj);
            getAdapter().notifyItemInserted(start);
            return Unit.INSTANCE;
        }

        ItemResultCallback(Ref.IntRef count) {
            super(1);
            this.count = count;
        }
    }

    private final class DoneCallback extends Lambda implements Function0 {
        private final Ref.IntRef count;

        @Override
        public final Object invoke() {
            // Runs once the stream completes. For example, 50 counted items set up loadMore and 12
            // do not.
            if (isFullPage(count.element)) {
                loadMore();
            }
            return Unit.INSTANCE;
        }

        DoneCallback(Ref.IntRef count) {
            super(0);
            this.count = count;
        }
    }

    private final class CheckedItemMapper extends Lambda implements Function1 {

        @Override
        public final Object invoke(Object obj) {
            Pair indexAndValue = (Pair) obj;
            return ItemListPresenter.this.getAdapter().get(((Number) indexAndValue.component1()).intValue());
        }

        CheckedItemMapper() {
            super(1);
        }
    }

    private final class MoreResultCallback extends Lambda implements Function1 {

        @Override
        public final Object invoke(Object obj) {
            List<T> it = (List) obj;

            int start = getAdapter().getItemCount();
            getAdapter().addAll((Collection) it);
            getAdapter().notifyItemRangeInserted(start, it.size());
            // Clears the more-progress indicator and the loading-more flag before deciding whether
            // paging continues.
            getItemsView().hideMoreProgress();
            getItemsView().setLoadingMore(false);

            // A short page is taken as the end of the data, so the listener is removed and no
            // further pages are requested.
            if (!isFullPage(it.size())) {
                getItemsView().setOnMoreListener(null);
            }
            return Unit.INSTANCE;
        }

        MoreResultCallback() {
            super(1);
        }
    }

    private final class MoreItemCallback extends Lambda implements Function1 {
        private final Ref.IntRef count;

        @Override
        public final Object invoke(Object obj) {
            count.element++;
            int start = getAdapter().getItemCount();
            getAdapter().add((T) obj);
            getAdapter().notifyItemInserted(start);
            return Unit.INSTANCE;
        }

        MoreItemCallback(Ref.IntRef count) {
            super(1);
            this.count = count;
        }
    }

    private final class MoreDoneCallback extends Lambda implements Function0 {
        private final Ref.IntRef count;

        @Override
        public final Object invoke() {
            // Applies the same end rule as MoreResultCallback, using the per-request counter
            // instead of a list size.
            getItemsView().hideMoreProgress();
            if (!isFullPage(count.element)) {
                getItemsView().setOnMoreListener(null);
            }
            return Unit.INSTANCE;
        }

        MoreDoneCallback(Ref.IntRef count) {
            super(0);
            this.count = count;
        }
    }

    @Override
    public final void showError(int errorLabel, int subErrorLabel, Function0<Unit> onClickError) {
        LoadingErrorView.LoadingErrorViewHelper.showErrorState(this, errorLabel, subErrorLabel, onClickError);
    }

    @Override
    public final void fetchItemList(int startAt, int maxItems, Function1<? super List<? extends T>, Unit> results) {
        // toList gathers the whole page before delivery, and observeOn moves delivery to the
        // Android main thread so the callbacks can update views.
        Observable<List<T>> observable = observeItems(startAt, maxItems).toList().observeOn(AndroidSchedulers.mainThread());
        // The subscriber is given a weak reference to this fragment, not the fragment itself.
        AsyncContextSubscriber asyncSubscriber = new AsyncContextSubscriber(WeakReferenceKt.weakRef(this));
        asyncSubscriber.onNext((Function1) new ListResultHandler(asyncSubscriber, this, results, startAt, maxItems));
        asyncSubscriber.onError((Function1) new FirstPageRefresher(this, results, startAt, maxItems));
        asyncSubscriber.onComplete((Function0) new LoadingStopAction(this, results, startAt, maxItems));
        observable.subscribe((Subscriber) asyncSubscriber);
    }

    @Override
    public final void fetchItems(int startAt, int maxItems, Function1<? super T, Unit> result, Function0<Unit> done) {
        // Items are not collected into a list, so each one is delivered on the main thread as it
        // arrives. done is passed to the handlers for completion.
        Observable<T> observable = observeItems(startAt, maxItems).observeOn(AndroidSchedulers.mainThread());
        AsyncContextSubscriber asyncSubscriber = new AsyncContextSubscriber(WeakReferenceKt.weakRef(this));
        asyncSubscriber.onNext((Function1) new LoadingStopCallback(this, result, startAt, maxItems, done));
        asyncSubscriber.onError((Function1) new FirstPageRefreshCallback(this, result, startAt, maxItems, done));
        asyncSubscriber.onComplete((Function0) new CompletionRunner(this, result, startAt, maxItems, done));
        observable.subscribe((Subscriber) asyncSubscriber);
    }

    @Override
    public final void setLoading(boolean loadingState) {
        LoadingErrorViewHelper.applyLoadingState(this, loadingState);
    }

    @Override
    public final ActionMode getActionMode() {
        return ActionModeFragment.ActionModeFragmentHelper.getActionMode(this);
    }

    @Override
    public final void finishActionMode() {
        ActionModeFragment.ActionModeFragmentHelper.setActionMode(this, null);
    }

    public final BrowserAdapter<T> getAdapter() {
        // Throws from the notNull delegate if read before onCreate has set the adapter.
        return (BrowserAdapter) adapterDelegate.getValue(this, itemProperties[1]);
    }

    public final SelectionTracker getSelector() {
        return (SelectionTracker) selectorDelegate.getValue(this, itemProperties[2]);
    }
}
