package tiny.lib.misc.app;

import java.util.Collection;

/**
 * Raw Collection with no members of its own, so elements are plain Object.
 */
public interface ItemCollection extends Collection {
    
}
