/*
 * Cursor helpers: walking its rows from a position, and reading a long column by name.
 */
@file:JvmName("CursorKt")

package tiny.lib.async

import android.database.Cursor

fun <C : Cursor> C.rowsOf(position: Int): Sequence<C> = object : Sequence<C> {
    override fun iterator(): Iterator<C> {
        // Each new iterator first moves this same cursor to position.
        this@rowsOf.moveToPosition(position)
        @Suppress("UNCHECKED_CAST")
        return CursorRowIterator(this@rowsOf) as Iterator<C>
    }
}

/**
 * Throws when no column has that name.
 */
fun Cursor.getLongColumn(column: String): Long = getLong(getColumnIndexOrThrow(column))
