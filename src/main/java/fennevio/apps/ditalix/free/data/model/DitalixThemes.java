/*
 * Table accessor for themes; get looks up a single theme by its integer row id through queryById.
 */
package fennevio.apps.ditalix.free.data.model;

import tiny.lib.sorm.observer.DbTable;

public class DitalixThemes extends DbTable< DitalixTheme >
{
    public DitalixThemes( Class< DitalixTheme > clazz )
    {
        super( clazz );
    }


    @Override
    public DitalixTheme get( int id )
    {
        return queryById( id );
    }
}
