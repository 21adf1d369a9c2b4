/*
 * A ListWrapper that also carries the RandomAccess marker, chosen by wrap for RandomAccess lists.
 */
package tiny.lib.misc.collect;

import java.util.List;
import java.util.RandomAccess;

final class RandomAccessListWrapper<E> extends ListWrapper<E> implements RandomAccess {

    protected RandomAccessListWrapper(List<E> list) {
        super(list);
    }
}
