/*
 * Table wrapper for DitalixBackground rows, built from the entity class handed to DbTable.
 */
package fennevio.apps.ditalix.free.data.model;

import tiny.lib.sorm.observer.DbTable;

public class DitalixBackgrounds extends DbTable<DitalixBackground> {
    public DitalixBackgrounds(final Class<DitalixBackground> clz) {
        super(clz);
    }
}
