package tiny.lib.views.recycler.listeners;

/**
 * Told when a list is scrolled to its end, with the number of items it holds (the index where
 * more items would go).
 */
public interface OnMoreListener {
    void onMore(int listIndex);
}
