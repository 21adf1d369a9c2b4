package tiny.lib.misc.collect;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A fluent list over a collection: iteration, size and add go to the collection, the indexed
 * operations to the subclass.
 */
public abstract class BaseFluentList<E> extends AbstractFluentCollection<E> implements List<E> {
    private final Collection<E> collection;

    protected BaseFluentList(Collection<E> collection) {
        this.collection = collection;
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return collection.iterator();
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public boolean add(E e) {
        return collection.add(e);
    }
}
