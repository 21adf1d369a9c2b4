/*
 * A frame holding a RecyclerView with a hidden progress bar at the bottom. Every scroll is passed
 * to the external listener and then to checkMore, which calls the more listener once the last
 * visible item is near the end and sets loadingMore so it is not called again. Only
 * setLoadingMore(false) or setupMoreListener lets it fire again, and the progress bar stays until
 * hideMoreProgress. Only a LinearLayoutManager or a subclass of it, such as GridLayoutManager,
 * triggers loading.
 */
package tiny.lib.views.selection.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tiny.lib.views.recycler.listeners.OnMoreListener;

/**
 * A RecyclerView in a frame with a progress bar at the bottom. When the list is scrolled to its
 * last items, the more listener is asked for more once, and the progress bar shows, until the
 * owner reports that loading is over.
 */
public class BaseRecyclerView extends FrameLayout {
    protected final RecyclerView recyclerView;
    private final ProgressBar moreProgress;
    private RecyclerView.OnScrollListener externalScrollListener;
    private OnMoreListener onMoreListener;
    /**
     * True from the onMore call until the owner clears it; while true, checkMore does nothing.
     */
    private boolean loadingMore;
    /** How many items before the end the listener is asked. */
    private int itemsLeftToMore = 10;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new RecyclerView(context);
        // The list is added first, so the progress bar is drawn above it.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moreProgress = new ProgressBar(context);
        moreProgress.setIndeterminate(true);
        moreProgress.setVisibility(View.GONE);
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (externalScrollListener != null) {
                    externalScrollListener.onScrolled(view, dx, dy);
                }
                checkMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(view, newState);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The one external slot; a new listener replaces the old one and receives both scroll
     * callbacks.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    /**
     * Unlike setupMoreListener, this neither resets loadingMore nor checks at once.
     */
    public void setOnMoreListener(OnMoreListener listener) {
        onMoreListener = listener;
    }

    /** Arms the listener for the next time the end is reached. */
    public void setupMoreListener(OnMoreListener listener) {
        onMoreListener = listener;
        loadingMore = false;
        // Checked at once because a short list can already show its end without any scroll.
        checkMore();
    }

    /**
     * Clearing the flag does not hide the progress bar; hideMoreProgress does that.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void hideMoreProgress() {
        moreProgress.setVisibility(View.GONE);
    }

    private void checkMore() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (onMoreListener == null || loadingMore || adapter == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int total = adapter.getItemCount();
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // E.g. 50 items with position 40 last visible leaves 9 ≤ 10, so onMore(50) is called; last
        // is -1 while nothing is laid out.
        if (total > 0 && last >= 0 && total - last - 1 <= itemsLeftToMore) {
            loadingMore = true;
            moreProgress.setVisibility(View.VISIBLE);
            onMoreListener.onMore(total);
        }
    }
}
