/*
 * Table wrapper for DitalixShape rows, built from the entity class handed to DbTable.
 */
package fennevio.apps.ditalix.free.data.model;

import tiny.lib.sorm.observer.DbTable;

public class DitalixShapes extends DbTable<DitalixShape> {
    public DitalixShapes(final Class<DitalixShape> clz) {
        super(clz);
    }
}
