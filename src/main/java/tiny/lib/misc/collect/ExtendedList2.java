/*
 * Combines List and ExtendedCollection into one type with no methods of its own.
 */
package tiny.lib.misc.collect;

import java.util.List;

public interface ExtendedList2<E> extends List<E>, ExtendedCollection<E> {

}
