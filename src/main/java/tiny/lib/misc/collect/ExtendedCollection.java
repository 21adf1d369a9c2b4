/*
 * Declares a Collection subtype that adds no members of its own.
 */
package tiny.lib.misc.collect;

import java.util.Collection;

public interface ExtendedCollection<E> extends Collection<E> {

}
