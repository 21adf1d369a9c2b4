/*
 * A SizedList that is also an ExtendedList2, holding a fluent wrapper over itself and printing
 * only its class name and size.
 */
package tiny.lib.misc.collect;

import android.support.annotation.NonNull;

import tiny.lib.misc.data.list.SizedList;

public final class ExtendedList<E> extends SizedList<E> implements ExtendedList2<E> {
    private ExtendedCollection<E> delegate;

    public ExtendedList() {
        delegate = CollectionWrappers.wrap(this);
    }

    @NonNull
    @Override
    public final String toString() {
        return String.format("%s[]:(size = %s)", getClass().getName(), size());
    }
}
