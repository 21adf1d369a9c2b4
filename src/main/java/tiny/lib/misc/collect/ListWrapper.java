/*
 * Adapts any java.util.List to ExtendedList2 by forwarding each positional operation to the
 * wrapped list, so reads and writes through the wrapper and through the original list see the same
 * data. No copy is made at construction. The same list is also passed to the BaseFluentList
 * constructor.
 */
package tiny.lib.misc.collect;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public class ListWrapper<E> extends BaseFluentList<E> implements Serializable, Cloneable, ExtendedList2<E> {
    private List<E> list;

    protected ListWrapper(List<E> list) {
        super(list);
        this.list = list;
    }

    @Override
    public void add(int location, E object) {
        list.add(location, object);
    }

    @Override
    public boolean addAll(int location, @NonNull Collection<? extends E> collection) {
        return list.addAll(location, collection);
    }

    @NonNull
    @Override
    public E get(int location) {
        return list.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return list.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return list.lastIndexOf(object);
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        return list.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int location) {
        return list.listIterator(location);
    }

    @Override
    public E remove(int location) {
        return list.remove(location);
    }

    @Override
    public E set(int location, E object) {
        return list.set(location, object);
    }

    @NonNull
    @Override
    public List<E> subList(int start, int end) {
        return list.subList(start, end);
    }
}
