/*
 * An ArrayList that also implements ExtendedList2; since ArrayList is RandomAccess, wrap gives it
 * the RandomAccess wrapper, and toString shows only the class name and size.
 */
package tiny.lib.misc.collect;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class ListCollection<E> extends ArrayList<E> implements ExtendedList2<E> {
    private final Object lock = new Object();
    private ExtendedCollection<E> delegate;

    public ListCollection() {
        delegate = CollectionWrappers.wrap(this);
    }

    /**
     * The hash follows the contents, consistent with equals.
     */
    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @NonNull
    @Override
    public final String toString() {
        return String.format("%s[]:(size = %s)", getClass().getName(), size());
    }
}
