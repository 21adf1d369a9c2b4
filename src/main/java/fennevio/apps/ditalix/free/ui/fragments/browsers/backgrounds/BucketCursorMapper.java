/*
 * Maps the current MediaStore cursor row to a BucketEntry holding the bucket display name, the
 * bucket id and the image _id. BucketsOnSubscribe applies it to every row.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.async.CursorKt;

final class BucketCursorMapper extends Lambda implements Function1
{
    public static final BucketCursorMapper instance = new BucketCursorMapper();

    BucketCursorMapper()
    {
        super(1);
    }

    @Override
    public final Object invoke(Object o)
    {
        Cursor it = (Cursor) o;
        // getColumnIndexOrThrow throws when the column is missing, and that error reaches the
        // subscriber through onError.
        String name = it.getString(it.getColumnIndexOrThrow("bucket_display_name"));
        long bucket = CursorKt.getLongColumn(it, "bucket_id");
        return new BackGalleryBucketsFragment.BucketEntry(name, bucket, CursorKt.getLongColumn(it, "_id"));
    }

}
