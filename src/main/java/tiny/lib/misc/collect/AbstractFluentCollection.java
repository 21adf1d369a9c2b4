/*
 * Gives subclasses that implement only iterator() and size() a full Collection plus
 * callback-driven operations from Providers for querying, grouping, joining and flattening. The
 * callback operations pick one of two paths. When the instance is both a List and RandomAccess,
 * they loop by index up to a size read once at the start; otherwise they use the iterator.
 * Callbacks run once per element in visiting order, and the early-exit operations stop at the
 * first hit. Overloads that return a result create a ListCollection or HashMap and pass it to the
 * overload that fills a caller-supplied target. Removal goes through Iterator.remove, while add
 * always throws here.
 */
package tiny.lib.misc.collect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public abstract class AbstractFluentCollection<E> implements ExtendedCollection<E> {
    /**
     * Returns true as soon as condition.check() returns true, so later elements are not visited;
     * an empty collection yields false.
     */
    public boolean any(@NonNull Providers.Condition<E> condition) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            // The size is read once before the loop, so the indexed path relies on the list not
            // changing size while the callback runs.
            for (int i = 0, size = size(); i < size; i++) {
                list.get(i);
                if (condition.check()) {
                    return true;
                }
            }
        } else {
            for (E e : this) {
                if (condition.check()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands every element to the marker in order; on the indexed path the element comes from
     * list.get(i).
     */
    public void each(@NonNull Providers.Marker<E> marker) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                marker.mark(list.get(i));
            }
        } else {
            for (E e : this) {
                marker.mark(e);
            }
        }
    }

    /**
     * Returns a new ListCollection holding one supplier result per element, in order, null results
     * included, unlike findResults.
     */
    @NonNull
    public <S> ExtendedList2<S> collect(@NonNull Providers.KeyedSupplier<E, S> supplier) {
        final ListCollection<S> result = new ListCollection<>();
        collect(result, supplier);
        return result;
    }

    /**
     * Appends to the given collection without clearing it, so existing contents stay and a Set
     * target collapses equal results.
     */
    public <S> void collect(@NonNull Collection<S> collection, @NonNull Providers.KeyedSupplier<E, S> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                collection.add(supplier.get());
            }
        } else {
            for (E e : this) {
                collection.add(supplier.get());
            }
        }
    }

    /**
     * Builds a HashMap from supplier result to element; when two elements produce the same key,
     * the later element replaces the earlier one.
     */
    @NonNull
    public <S> Map<S, E> collectEntries(@NonNull Providers.KeyedSupplier<E, S> supplier) {
        final Map<S, E> result = new HashMap<S, E>();
        collectEntries(result, supplier);
        return result;
    }

    /**
     * Fills and returns the caller's map, so the map type decides key order; because Map.put
     * overwrites, the last element visited for a key wins.
     */
    @NonNull
    public <S, M extends Map<S, E>> M collectEntries(@NonNull M intoObject, @NonNull Providers.KeyedSupplier<E, S> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                intoObject.put(supplier.get(), e);
            }
        } else {
            for (E e : this) {
                intoObject.put(supplier.get(), e);
            }
        }
        return intoObject;
    }

    /**
     * Creates each key's list as an ExtendedList on first use. Unlike groupBy, a null key is
     * stored like any other key. The filled map is returned.
     */
    @NonNull
    public <S, M extends Map<S, ExtendedList2<E>>> M map(@NonNull M intoObject, @NonNull Providers.KeyedSupplier<E, S> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                final S key = supplier.get();
                // Looking up before creating keeps one list per key, so elements with equal keys
                // accumulate in visiting order.
                ExtendedList2<E> submap = intoObject.get(key);
                if (null == submap) {
                    submap = new ExtendedList<E>();
                    intoObject.put(key, submap);
                }
                submap.add(e);
            }
        } else {
            for (E e : this) {
                final S key = supplier.get();
                ExtendedList2<E> submap = intoObject.get(key);
                if (null == submap) {
                    submap = new ExtendedList<E>();
                    intoObject.put(key, submap);
                }
                submap.add(e);
            }
        }
        return intoObject;
    }

    /**
     * Counts how many times condition.check() returns true over one full pass; zero for an empty
     * collection.
     */
    public int count(@NonNull Providers.Condition<E> condition) {
        int result = 0;
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                list.get(i);
                if (condition.check()) {
                    ++result;
                }
            }
        } else {
            for (E e : this) {
                if (condition.check()) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * Returns the element at which the condition first answers true, or null when none does, so
     * null is ambiguous if the collection holds null elements.
     */
    @Nullable
    public E find(@NonNull Providers.Condition<E> condition) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                if (condition.check()) {
                    return e;
                }
            }
        } else {
            for (E e : this) {
                if (condition.check()) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Appends matching elements to the given collection in visiting order without clearing it
     * first.
     */
    public void findAll(@NonNull Collection<E> collection, @NonNull Providers.Condition<E> condition) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                if (condition.check()) {
                    collection.add(e);
                }
            }
        } else {
            for (E e : this) {
                if (condition.check()) {
                    collection.add(e);
                }
            }
        }
    }

    @NonNull
    public ExtendedList2<E> findAll(@NonNull Providers.Condition<E> condition) {
        final ListCollection<E> result = new ListCollection<E>();
        findAll(result, condition);
        return result;
    }

    /**
     * Uses null as the fallback, so a miss and a found result both come back through the same
     * return value, with null meaning a miss.
     */
    public <S> S findResult(@NonNull Providers.KeyedSupplier<E, S> supplier) {
        return findResult(null, supplier);
    }

    /**
     * Returns the first non-null supplier result and stops there; otherwise, or for an empty
     * collection, returns value. Example: results null, "b", "c" give "b" after two supplier
     * calls.
     */
    public <S> S findResult(S value, @NonNull Providers.KeyedSupplier<E, S> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                final S result = supplier.get();
                if (null != result) {
                    return result;
                }
            }
        } else {
            for (E e : this) {
                final S result = supplier.get();
                if (null != result) {
                    return result;
                }
            }
        }
        return value;
    }

    @NonNull
    public <S> ExtendedList2<S> findResults(@NonNull Providers.KeyedSupplier<E, S> supplier) {
        final ListCollection<S> result = new ListCollection<S>();
        findResults(result, supplier);
        return result;
    }

    /**
     * Like collect, but null supplier results are skipped, so the output can be shorter than this
     * collection.
     */
    public <S> void findResults(@NonNull Collection<S> collection, @NonNull Providers.KeyedSupplier<E, S> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                final S value = supplier.get();
                if (null != value) {
                    collection.add(value);
                }
            }
        } else {
            for (E e : this) {
                final S value = supplier.get();
                if (null != value) {
                    collection.add(value);
                }
            }
        }
    }

    @NonNull
    public <S> Map<S, ExtendedList2<E>> groupBy(@NonNull Providers.KeyedSupplier<E, S> supplier) {
        final Map<S, ExtendedList2<E>> result = new HashMap<S, ExtendedList2<E>>();
        groupBy(result, supplier);
        return result;
    }

    /**
     * Elements whose key is null are dropped rather than grouped; each key's ListCollection is
     * created on first use and filled in visiting order.
     */
    public <S> void groupBy(@NonNull Map<S, ExtendedList2<E>> intoObject, @NonNull Providers.KeyedSupplier<E, S> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                final S key = supplier.get();
                if (null != key) {
                    ExtendedList2<E> submap = intoObject.get(key);
                    if (null == submap) {
                        submap = new ListCollection<E>();
                        intoObject.put(key, submap);
                    }
                    submap.add(e);
                }
            }
        } else {
            for (E e : this) {
                final S key = supplier.get();
                if (null != key) {
                    ExtendedList2<E> submap = intoObject.get(key);
                    if (null == submap) {
                        submap = new ListCollection<E>();
                        intoObject.put(key, submap);
                    }
                    submap.add(e);
                }
            }
        }
    }

    public E inject(@NonNull Providers.Supplier<E> supplier) {
        return inject(null, supplier);
    }

    /**
     * Replaces def with the supplier result once per element and returns the last one; with no
     * elements, the given def comes back unchanged.
     */
    public E inject(E def, @NonNull Providers.Supplier<E> supplier) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                def = supplier.get();
            }
        } else {
            for (E e : this) {
                def = supplier.get();
            }
        }
        return def;
    }

    /**
     * Writes an optional leading def, then each element through String.valueOf, so nulls print as
     * "null". Example: def "x", elements 1 and 2, delim "," give "x,1,2"; with a null def the
     * result is "1,2", and an empty collection gives "x" or "".
     */
    @NonNull
    public String join(@Nullable E def, String delim) {
        final StringBuilder sb = new StringBuilder();
        // A null def means no prefix; a non-null def makes even the first element need a delimiter
        // in front of it.
        final boolean isFirstIteration = null != def;
        if (isFirstIteration) {
            sb.append(def);
        }
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                if (i > 0 || isFirstIteration) {
                    sb.append(delim);
                }
                sb.append(String.valueOf(list.get(i)));
            }
        } else {
            // The first element is written separately so delimiters fall only between parts, never
            // before the first element unless def was written.
            final Iterator<E> iterator = iterator();
            if (iterator.hasNext()) {
                if (isFirstIteration) {
                    sb.append(delim);
                }
                sb.append(String.valueOf(iterator.next()));
            }

            while (iterator.hasNext()) {
                sb.append(delim);
                sb.append(String.valueOf(iterator.next()));
            }
        }
        return sb.toString();
    }

    @NonNull
    public String join(String delim) {
        return join(null, delim);
    }

    /**
     * Returns a two-element list. Index 0 holds the elements for which the check returned false,
     * and index 1 those for which it returned true, both in visiting order.
     */
    @NonNull
    public ExtendedList2<ExtendedList2<E>> split(@NonNull Providers.Condition<E> condition) {
        final ListCollection<E> n = new ListCollection<>();
        final ListCollection<E> y = new ListCollection<>();
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> list = (List<E>) this;
            for (int i = 0, size = size(); i < size; i++) {
                E e = list.get(i);
                if (condition.check()) {
                    y.add(e);
                } else {
                    n.add(e);
                }
            }
        } else {
            for (E e : this) {
                if (condition.check()) {
                    y.add(e);
                } else {
                    n.add(e);
                }
            }
        }
        final ListCollection<ExtendedList2<E>> result = new ListCollection<>();
        result.add(n);
        result.add(y);
        return result;
    }

    /**
     * Expands, depth first, any element that is itself Iterable into target, so nested lists
     * become one flat sequence; other elements, null included, are added as they are. Example: [1,
     * [2, [3]], 4] yields 1, 2, 3, 4.
     */
    private void flattenIn(@NonNull Collection<E> target, Iterable<E> collection) {
        if (collection instanceof RandomAccess && collection instanceof List) {
            final List<E> list = (List<E>) collection;
            for (int i = 0, size = list.size(); i < size; i++) {
                E e = list.get(i);
                if (e instanceof Iterable) {
                    flattenIn(target, (Iterable<E>) e);
                } else {
                    target.add(e);
                }
            }
        } else {
            for (E e : collection) {
                if (e instanceof Iterable) {
                    flattenIn(target, (Iterable<E>) e);
                } else {
                    target.add(e);
                }
            }
        }
    }

    /**
     * The result is a new ListCollection; this collection is left unchanged.
     */
    @NonNull
    public ExtendedList2<E> flatten() {
        final ListCollection<E> result = new ListCollection<E>();
        flattenIn(result, this);
        return result;
    }

    /**
     * Always throws, so additions fail unless a subclass overrides add.
     */
    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports whether any add changed the collection. An empty argument returns false without
     * calling add; otherwise the default add throws on the first element.
     */
    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        boolean result = false;
        for (E e : collection) {
            if (add(e)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Removes through the iterator one element at a time, so it depends on the subclass iterator
     * supporting remove, and any exception it throws propagates.
     */
    @Override
    public void clear() {
        final Iterator<E> iterator = iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Branches on null so equals is only called on a non-null argument; null matches only null
     * elements.
     */
    @Override
    public boolean contains(@Nullable Object object) {
        final Iterator iterator = iterator();
        if (null != object) {
            while (iterator.hasNext()) {
                if (object.equals(iterator.next())) {
                    return true;
                }
            }
        } else {
            while (iterator.hasNext()) {
                if (null == iterator.next()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first element not contained; an empty argument returns true.
     */
    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        for (Object object : collection) {
            if (!contains(object)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return 0 == size();
    }

    @NonNull
    @Override
    public abstract Iterator<E> iterator();

    /**
     * Removes only the first matching element, with the same null handling as contains.
     */
    @Override
    public boolean remove(@Nullable Object object) {
        final Iterator i = iterator();
        if (null != object) {
            while (i.hasNext()) {
                if (object.equals(i.next())) {
                    i.remove();
                    return true;
                }
            }
        } else {
            while (i.hasNext()) {
                if (null == i.next()) {
                    i.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every element the argument contains, at a cost set by the argument's contains;
     * returns true if anything was removed.
     */
    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        final Iterator i = iterator();
        boolean result = false;
        while (i.hasNext()) {
            if (collection.contains(i.next())) {
                i.remove();
                result = true;
            }
        }
        return result;
    }

    /**
     * Keeps only elements the argument contains, so an empty argument removes everything.
     */
    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        final Iterator i = iterator();
        boolean result = false;
        while (i.hasNext()) {
            if (!collection.contains(i.next())) {
                i.remove();
                result = true;
            }
        }
        return result;
    }

    @Override
    public abstract int size();

    /**
     * Fills an array sized by size() from the iterator, so size() and the iterator must agree on
     * the count.
     */
    @NonNull
    @Override
    public Object[] toArray() {
        final int size = size();
        final Iterator<E> i = iterator();
        final Object[] result = new Object[size];
        for (int j = 0; j < size; j++) {
            result[j] = i.next();
        }
        return result;
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        int j = 0;
        final int size = size();
        T[] result = array;
        // Reuses the given array when it is large enough; otherwise allocates one of the same
        // component type, exactly size() long.
        if (size > result.length) {
            result = (T[]) Array.newInstance(result.getClass().getComponentType(), size);
        }
        for (Iterator i = iterator(); i.hasNext(); j++) {
            result[j] = (T) i.next();
        }
        // When the array has room, the slot after the last element is set to null. Example: a
        // five-slot array with three elements gets null at index 3, and slot 4 is untouched.
        if (j < result.length) {
            result[j] = null;
        }
        return result;
    }

    /**
     * Uses Object's identity hash, so two instances with equal contents generally hash
     * differently.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Reports the class name and size only, not the elements; a three-element instance prints its
     * class name followed by []:(size = 3).
     */
    @NonNull
    @Override
    public String toString() {
        return String.format("%s[]:(size = %s)", getClass().getName(), size());
    }
}
