/*
 * Cursor list that keeps each mapped row, so repeated get calls skip remapping. With a
 * KeyedRowMapper, entities are stored by the integer read from the key column, reached through a
 * position-to-key map; otherwise they are stored by position. loadRow fills both caches while get
 * holds the list's lock, and clearCache empties them under the same lock.
 */
package tiny.lib.sorm.observer;

import android.database.Cursor;

import java.util.Iterator;

import tiny.lib.misc.events.IntSparseArray;
import tiny.lib.misc.events.ObjectSparseArray;
import tiny.lib.misc.collect.CollectionWrappers;

class CachedCursorList<E> extends CursorList<E> implements ObservableCollection<E> {

	private final boolean keyed;
	private final String keyColumn;
	private final IntSparseArray keyCache;
	private final ObjectSparseArray<E> entityCache = CollectionWrappers.wrapObjectList(new ObjectSparseArray<E>());

	public CachedCursorList(RowMapper<E> mapper) {
		super(mapper);

		this.keyed = mapper instanceof KeyedRowMapper;

		if (keyed) {
			keyColumn = ((KeyedRowMapper<E>) mapper).keyColumn();
			keyCache = CollectionWrappers.wrapIntList(new IntSparseArray());
		} else {
			keyColumn = null;
			keyCache = null;
		}
	}

	@Override
	public Iterator<E> iterator() {
		if (keyed) {
			// Walks the list's own cursor, so no extra cursor is left open, with the count taken
			// from it.
			return new CursorIterator<E>(cursor, size()) {

				@Override
				protected final E mapRow(Cursor c) {
					return mapper.mapRow(c);
				}

			};
		} else {
			return super.iterator();
		}
	}

	@Override
	protected E loadRow(int index) {
		E entity = null;

		if (keyed) {
			// 0 is the default meaning "no key yet", so a row whose key is 0 is remapped on every
			// access.
			int k = keyCache.get(index, 0);

			if (k != 0) {
				entity = entityCache.get(k);
			}
		} else {
			entity = entityCache.get(index);
		}

		if (entity != null) {
			return entity;
		}

		entity = super.loadRow(index);

		if (keyed) {
			// get has already moved the cursor to index. For example, row 3 with key 42 stores 3
			// to 42 in keyCache and 42 to the entity in entityCache.
			int k = cursor.getInt(cursor.getColumnIndexOrThrow(keyColumn));

			keyCache.put(index, k);
			entityCache.put(k, entity);
		} else {
			entityCache.put(index, entity);
		}

		return entity;
	}

	@Override
	public void clearCache() {
		synchronized (lock) {
			entityCache.clear();
			if (keyCache != null) {
				keyCache.clear();
			}
		}
	}

}
