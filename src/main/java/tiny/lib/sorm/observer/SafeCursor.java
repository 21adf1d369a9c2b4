/*
 * Wraps a cursor so that a null argument is replaced by one shared empty cursor, letting callers
 * use the result without null checks. The empty cursor is a CursorWrapper over null whose
 * overridden methods return fixed values or do nothing, so those calls never reach the null
 * delegate. It reports no rows and no columns, and every move fails. Close is ignored, so the
 * shared instance stays usable by every wrapper that holds it.
 */
package tiny.lib.sorm.observer;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class SafeCursor extends CursorWrapper {
    /**
     * Shared by every SafeCursor built from null, so it holds no per-use state and ignores
     * observer registration.
     */
    private static final CursorWrapper EMPTY_CURSOR = new CursorWrapper(null) {
        private final String[] columnNames = new String[0];
        // Zero-length arrays are reused so that the column-name and blob reads return non-null
        // values.
        private final byte[] blob = new byte[0];
        // extras is handed out only by respond; getExtras returns null instead.
        private final Bundle extras = new Bundle();

        // Ignoring close keeps the shared instance valid after any one wrapper is closed, which
        // matches isClosed always reporting false.
        @Override
        public final void close() {
        }

        @Override
        public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        }

        @Override
        public final void deactivate() {
        }

        @Override
        public final int getColumnCount() {
            return 0;
        }

        @Override
        public final int getColumnIndex(String columnName) {
            return -1;
        }

        @Override
        public final int getColumnIndexOrThrow(String columnName) {
            // Unlike getColumnIndex, which returns -1, this follows the Cursor contract of
            // throwing for a missing column, with no message.
            throw new IllegalArgumentException();
        }

        @Override
        public final String getColumnName(int columnIndex) {
            return null;
        }

        @Override
        public final String[] getColumnNames() {
            return columnNames;
        }

        @Override
        public final int getCount() {
            return 0;
        }

        @Override
        @NonNull
        public final byte[] getBlob(int columnIndex) {
            return blob;
        }

        @Override
        public final double getDouble(int columnIndex) {
            return 0;
        }

        @Override
        public final Bundle getExtras() {
            return null;
        }

        @Override
        public final float getFloat(int columnIndex) {
            return 0;
        }

        @Override
        public final int getInt(int columnIndex) {
            return 0;
        }

        @Override
        public final long getLong(int columnIndex) {
            return 0;
        }

        @Override
        public final Uri getNotificationUri() {
            return null;
        }

        @Override
        public final int getPosition() {
            // Position is fixed at 0, and none of the move methods changes it.
            return 0;
        }

        @Override
        public final short getShort(int columnIndex) {
            return 0;
        }

        @Override
        public final String getString(int columnIndex) {
            return null;
        }

        @Override
        public final int getType(int columnIndex) {
            // 0 is the value of Cursor.FIELD_TYPE_NULL.
            return 0;
        }

        @Override
        public final boolean getWantsAllOnMoveCalls() {
            return false;
        }

        @Override
        public final Cursor getWrappedCursor() {
            // Returning null means code that unwraps this cursor never receives the internal null
            // delegate.
            return null;
        }

        @Override
        public final boolean isAfterLast() {
            return false;
        }

        @Override
        public final boolean isBeforeFirst() {
            return false;
        }

        @Override
        public final boolean isClosed() {
            return false;
        }

        @Override
        public final boolean isFirst() {
            return false;
        }

        @Override
        public final boolean isLast() {
            return false;
        }

        @Override
        public final boolean isNull(int columnIndex) {
            return false;
        }

        @Override
        public final boolean move(int offset) {
            return false;
        }

        @Override
        public final boolean moveToFirst() {
            return false;
        }

        @Override
        public final boolean moveToLast() {
            return false;
        }

        @Override
        public final boolean moveToNext() {
            return false;
        }

        @Override
        public final boolean moveToPosition(int position) {
            return false;
        }

        @Override
        public final boolean moveToPrevious() {
            return false;
        }

        @Override
        public final void registerContentObserver(ContentObserver observer) {
        }

        @Override
        public final void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public final boolean requery() {
            return false;
        }

        @Override
        public final void setNotificationUri(ContentResolver cr, Uri uri) {
        }

        @Override
        public final void unregisterContentObserver(ContentObserver observer) {
        }

        @Override
        public final void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        @NonNull
        public final Bundle respond(Bundle bundle) {
            return extras;
        }
    };

    public SafeCursor(Cursor cursor) {
        // A non-null cursor is wrapped as it is, so its own behaviour, including close, passes
        // through.
        super(cursor == null ? EMPTY_CURSOR : cursor);
    }
}
