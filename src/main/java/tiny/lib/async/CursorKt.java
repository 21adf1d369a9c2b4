package tiny.lib.async;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class CursorKt {
    public static final <C extends Cursor> Sequence<C> rowsOf(final C receiver, final int position) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return new Sequence<C>() {
            @Override // kotlin.sequences.Sequence
            public final Iterator<C> iterator() {
                // Each iterator() call rewinds to the start position, but every iterator moves the
                // same cursor.
                receiver.moveToPosition(position);
                C cursor = receiver;
                Intrinsics.checkParameterIsNotNull(cursor, "$receiver");
                return new CursorRowIterator((Cursor) cursor);
            }
        };
    }

    public static final long getLongColumn(Cursor receiver, String column) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(column, "column");
        // Throws IllegalArgumentException when the column does not exist.
        return receiver.getLong(receiver.getColumnIndexOrThrow(column));
    }
}
