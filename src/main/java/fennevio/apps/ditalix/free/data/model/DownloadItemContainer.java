/*
 * Base for persistent entities that wrap downloadable data of type T. It adds accessors for that
 * data, a display name and a downloaded-by-self flag. All four are marked JsonIgnore, so Jackson
 * reads and writes of subclasses skip them.
 */
package fennevio.apps.ditalix.free.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;

import tiny.lib.sorm.PersistentDbObject;

public abstract class DownloadItemContainer< T > extends PersistentDbObject
{
    public DownloadItemContainer( final Cursor cursor )
    {
        super( cursor );
    }


    public DownloadItemContainer()
    {
        super();
    }


    @JsonIgnore
    public abstract T getData();


    @JsonIgnore
    public abstract String getDataName();


    @JsonIgnore
    public abstract boolean isDownloadedBySelf();


    @JsonIgnore
    public abstract void setDownloadedBySelf( boolean downloaded );
}
