/*
 * Forward iterator over a cursor's rows, which subclasses turn into elements in mapRow. Each step
 * moves the cursor to the next position while synchronized on the cursor. With a known count the
 * iterator stops there; otherwise it stops at the cursor's current count, or as soon as the cursor
 * is closed.
 */
package tiny.lib.sorm.observer;

import android.database.Cursor;

import java.util.Iterator;

public abstract class CursorIterator<E> implements Iterator<E> {

	private final Cursor c;
	private int position = -1;
	private int knownCount = -1;

	public CursorIterator(Cursor c) {
		this.c = c;
	}

	public CursorIterator(Cursor c, int knownCount) {
		this.c = c;
		this.knownCount = knownCount;
	}

	@Override
	public boolean hasNext() {
		synchronized (c) {
			if (knownCount >= 0) {
				return knownCount > position + 1;
			}

			return !c.isClosed() && c.getCount() > position + 1;
		}
	}

	@Override
	public E next() {
		synchronized (c) {
			// Past the last row, moveToPosition fails and null is returned rather than an
			// exception.
			if (c.moveToPosition(++position)) {
				return mapRow(c);
			}

			return null;
		}
	}

	@Override
	public void remove() {
		// Removal is not supported, and this throws an Error rather than
		// UnsupportedOperationException.
		throw new NoSuchMethodError("SelfCloseCursorIterator doesn't have remove!");
	}

	public void close() {
		if (!c.isClosed()) {
			c.close();
		}
	}

	protected abstract E mapRow(Cursor c);

}
