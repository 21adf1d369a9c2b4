/*
 * Declares an extended collection of persistent database objects, with an empty nested Tag marker.
 */
package tiny.lib.sorm.observer;

import tiny.lib.misc.collect.ExtendedCollection;
import tiny.lib.sorm.PersistentDbObject;

public interface PersistentObjectCollection<E extends PersistentDbObject> extends ExtendedCollection<E>{

    interface Tag {

    }
}
