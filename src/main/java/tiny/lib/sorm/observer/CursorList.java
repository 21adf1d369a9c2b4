/*
 * Presents a query cursor as a read-only list. The mapper opens the cursor once in the
 * constructor, get moves it to a position and maps that row, and size reads its count. Access to
 * the shared cursor synchronizes on lock, which subclasses also use. A null or closed cursor reads
 * as an empty list. Adding and indexOf throw UnsupportedOperationException.
 */
package tiny.lib.sorm.observer;

import android.database.Cursor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tiny.lib.misc.collect.AbstractFluentCollection;

public class CursorList<E> extends AbstractFluentCollection<E> implements CollectionSource<E> {

	final Object lock = new Object();
	RowMapper<E> mapper;
	Cursor cursor;

	public CursorList(RowMapper<E> mapper) {
		this.mapper = mapper;

		cursor = openCursor();
	}

	private Cursor openCursor() {
		synchronized (lock) {
			return mapper.openCursor();
		}
	}

	/**
	 * Relies on get having positioned the cursor at index under lock. The index is unused here,
	 * but subclasses cache by it.
	 */
	protected E loadRow(int index) {
		return mapper.mapRow(cursor);
	}

	@Override
	public Iterator<E> iterator() {
		// Walks this list's own cursor and rereads its count at each step, so it visits rows 0 to
		// count-1.
		return new CursorIterator<E>(cursor) {

			@Override
			protected final E mapRow(Cursor c) {
				return mapper.mapRow(cursor);
			}

		};
	}

	@Override
	public int size() {
		synchronized (lock) {
			return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
		}
	}

	@Override
	public void add(int location, E object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final E get(int index) {
		synchronized (lock) {
			// An out-of-range index makes moveToPosition fail, and get returns null rather than
			// throwing.
			if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(index)) {
				return null;
			}

			return loadRow(index);
		}
	}

	@Override
	public int indexOf(Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return String.format("%s[%x]:(size = %s, cursor: %s)", getClass().getName(), 0, size(), cursor);
	}

	@Override
	public int lastIndexOf(Object object) {
		return 0;
	}

	@Override
	public ListIterator<E> listIterator() {
		return null;
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		return null;
	}

	@Override
	public E remove(int location) {
		return null;
	}

	@Override
	public E set(int location, E object) {
		return null;
	}

	@Override
	public List<E> subList(int start, int end) {
		return null;
	}

}
