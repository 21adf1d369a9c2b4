/*
 * Walks a Cursor row by row, returning the same Cursor object from every next() call, moved to the
 * following row, so values must be read before advancing; close() closes the cursor.
 */
package tiny.lib.async;

import android.database.Cursor;

import java.util.NoSuchElementException;

public final class CursorRowIterator implements CursorIterator {
    final Cursor cursor;
    private boolean hasMore;
    private boolean started;

    CursorRowIterator(Cursor cursor) {
        this.cursor = cursor;
        this.hasMore = true;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        this.cursor.close();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.hasMore && !this.cursor.isAfterLast();
    }

    @Override // java.util.Iterator
    public final Cursor next() {
        // The first call returns the cursor where it already stands; later calls move it forward
        // and throw when no row follows.
        if (!(this.started && !this.cursor.moveToNext())) {
            this.hasMore = !this.cursor.isLast();
            this.started = true;
            return this.cursor;
        }
        throw new NoSuchElementException("Cursor is on the last position");
    }
}
