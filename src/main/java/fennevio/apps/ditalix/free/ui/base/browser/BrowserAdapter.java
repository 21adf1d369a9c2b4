/*
 * Adapts a list for a RecyclerView while also acting as that list. Every List method forwards to
 * the list passed to the constructor, and the item count is that list's size. Holders come from a
 * factory function that is called with the parent and view type. Binding gives each holder only
 * its position, so the holder looks up its own item. None of the List methods calls a notify
 * method, so the view redraws changed items only after a notify call is made on this adapter.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * template adapter
 *
 * @param <T> item type
 */
public final class BrowserAdapter<T> extends RecyclerView.Adapter implements List<T> {
    /**
     * The caller's list itself, not a copy, so a change made through either reference shows up in
     * both.
     */
    final private List items;

    @Override public final int getItemCount() {
        return size();
    }

    private final kotlin.jvm.functions.Function2<ViewGroup, Integer, ItemViewHolder<?>> holderFactory;

    /**
     * Holders always come from holderFactory, whose result type is ItemViewHolder, so this cast
     * holds for them.
     */
    @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return holderFactory.invoke(parent, viewType);
    }

    public final int size() { return items.size(); }

    public final T remove(final int i) { return (T) items.remove(i); }

    public final void add(final int i, final T t) { items.add(i, t); }

    public final boolean add(final T t) { return items.add(t); }

    public final boolean addAll(final int i, final Collection<? extends T> tCollection) { return items.addAll(i, tCollection); }

    public final boolean addAll(final Collection<? extends T> tCollection) { return items.addAll(tCollection); }

    public final void clear() { items.clear(); }

    public final boolean contains(Object obj) { return items.contains(obj); }

    public final boolean containsAll(final Collection<?> objCollection) { return items.containsAll(objCollection); }

    /**
     * Unchecked cast, since the backing field is a raw List; the element type rests on what
     * callers put in.
     */
    public final T get(final int i) { return (T) items.get(i); }

    public final int indexOf(Object obj) { return items.indexOf(obj); }

    public final boolean isEmpty() { return items.isEmpty(); }

    public final Iterator<T> iterator() { return items.iterator(); }

    public final int lastIndexOf(Object obj) { return items.lastIndexOf(obj); }

    public final ListIterator<T> listIterator() { return items.listIterator(); }

    public final ListIterator<T> listIterator(final int i) { return items.listIterator(i); }

    public final boolean remove(Object obj) { return items.remove(obj); }

    public final boolean removeAll(final Collection<?> objCollection) { return items.removeAll(objCollection); }

    public final boolean retainAll(final Collection<?> objCollection) { return items.retainAll(objCollection); }

    public final T set(final int i, final T t) { return (T) items.set(i, t); }

    public final List<T> subList(final int from, final int to) { return items.subList(from, to); }

    /**
     * Copies through Kotlin's collection helper, which reads this adapter's size and iterator,
     * both forwarded to the backing list.
     */
    public final Object[] toArray() { return kotlin.jvm.internal.CollectionToArray.toArray(this); }

    public final <T> T[] toArray(final T[] tArr) { return (T[]) kotlin.jvm.internal.CollectionToArray.toArray(this, tArr); }

    public BrowserAdapter(final List<T> items, final kotlin.jvm.functions.Function2<? super ViewGroup, ? super Integer, ? extends ItemViewHolder<?>> holderFactory) {
        super();
        this.items = items;
        // The cast through the raw Function2 drops the wildcard bounds so the field has exact
        // parameter types; only invoke is ever called on it.
        this.holderFactory = (kotlin.jvm.functions.Function2<ViewGroup, Integer, ItemViewHolder<?>>) (kotlin.jvm.functions.Function2) holderFactory;
    }
}
