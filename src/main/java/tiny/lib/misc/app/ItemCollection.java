package tiny.lib.misc.app;

import java.util.Collection;

/**
 * A Collection of items with no members of its own.
 */
public interface ItemCollection<E> extends Collection<E> {
    
}
