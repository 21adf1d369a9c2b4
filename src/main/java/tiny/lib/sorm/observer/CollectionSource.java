/*
 * Declares a generic list type that adds no members to ExtendedList2.
 */
package tiny.lib.sorm.observer;

import tiny.lib.misc.collect.ExtendedList2;

public interface CollectionSource<E> extends ExtendedList2<E> {
}
