/*
 * An in-memory ContentProvider that serves as the media store for these tests. insert keeps each
 * ContentValues as given. query returns the four image columns for every kept row, newest date
 * taken first, and treats a non-null selection as a bucket filter on args[0]. delete and update
 * change nothing and report zero rows.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for these tests (Robolectric has none): keeps the inserted images'
 * rows (id, bucket, bucket name, date taken) and lists them, newest first, all or one bucket's.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Rows in insertion order; each needs _ID, BUCKET_ID, BUCKET_DISPLAY_NAME and DATE_TAKEN for
     * query to work.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI, projection and sort order passed in are ignored; the cursor always has these
        // four columns in this order.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<ContentValues> sorted = new ArrayList<>(rows);
        // Sorts a copy so the kept rows stay in insertion order; List.sort is stable, so rows with
        // equal dates keep insertion order, and dates 100, 300, 200 come out as 300, 200, 100.
        sorted.sort((a, b) -> Long.compare(b.getAsLong(columns[3]), a.getAsLong(columns[3])));
        for (ContentValues row : sorted) {
            // Any non-null selection is taken to compare the bucket id with args[0], whatever its
            // text says.
            if (selection == null || row.getAsString(columns[1]).equals(args[0])) {
                cursor.addRow(new Object[]{row.get(columns[0]), row.get(columns[1]), row.get(columns[2]), row.get(columns[3])});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The returned URI is the given one with the row's _ID appended, so _ID must be present.
        return ContentUris.withAppendedId(uri, values.getAsLong(MediaStore.Images.Media._ID));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/png.
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
