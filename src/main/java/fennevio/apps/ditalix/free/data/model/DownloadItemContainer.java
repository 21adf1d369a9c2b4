package fennevio.apps.ditalix.free.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.a.m;

import tiny.lib.sorm.PersistentDbObject;

/**
 * Base for stored rows that wrap downloaded data of type T. Subclasses expose that data, its
 * display name and a downloaded flag.
 */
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


    @m
    public abstract T getData();


    @m
    public abstract String getDataName();


    @m
    public abstract boolean isDownloadedBySelf();


    @m
    public abstract void setDownloadedBySelf( boolean downloaded );
}
