/*
 * Stores the user's vote for one item in the "rates" table, keyed by item id together with its
 * type, and indexes that pair for lookup. The TYPE_ constants give the values used for type,
 * telling shapes, backgrounds and themes apart.
 */
package fennevio.apps.ditalix.free.data.model;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.Index;
import tiny.lib.sorm.a.IndexColumn;
import tiny.lib.sorm.a.Indexes;
import tiny.lib.sorm.a.Table;

@Table ( name = "rates" )
@Indexes ( indexes = @Index ( name = "ratesIdTypeIdx", columns = { @IndexColumn ( name = "id" ), @IndexColumn ( name = "type" ) } ) )
public class UserRating extends PersistentDbObject
{
    public static final int TYPE_SHAPE = 1;
    public static final int TYPE_BACKGROUND = 2;
    public static final int TYPE_THEME = 3;

    @Column
    public String id;

    @Column
    public int vote;

    @Column
    public int type;
}
