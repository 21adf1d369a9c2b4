/*
 * Declares callbacks for the insertion, deletion and update of a persistent database object.
 */
package tiny.lib.sorm.observer;

import tiny.lib.sorm.PersistentDbObject;

public interface PersistentDbObjectListener {
    void onInsert(PersistentDbObject object);
    void onDelete(PersistentDbObject object);
    void onUpdate(PersistentDbObject object);
}
