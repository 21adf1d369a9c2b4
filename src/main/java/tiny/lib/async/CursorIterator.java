package tiny.lib.async;

import android.database.Cursor;

import java.io.Closeable;
import java.util.Iterator;

/**
 * An Iterator over Cursor-typed items that can also be closed.
 */
public interface CursorIterator<C extends Cursor> extends Closeable, Iterator<C> {
}
