package tiny.lib.misc.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;

/**
 * Maps integer keys to objects. Keys are kept in a sorted array and found
 * by binary search; removed entries are marked and compacted lazily.
 * <p/>
 * <p>It is possible to iterate over the values in this container using
 * {@link #valueAt(int)}; values are returned in the ascending order of their keys.</p>
 */
public class ObjectSparseArray<E> implements Cloneable, Iterable<E> {

	/**
	 * Values equal to DELETED mark removed entries. Their keys stay in place, so keys 0..size-1
	 * remain sorted and searchable.
	 */
	@Override
	@Nullable
	public Object clone() {
		return duplicate();
	}

	private int[] keys;
	private Object[] values;
	private int size;
	private boolean needsCompaction = false;

	/**
	 * Creates a new SparseArray containing no mappings.
	 */
	public ObjectSparseArray() {
		int initialCapacity = ArrayUtil.idealSize(10);
		keys = new int[initialCapacity];
		values = new Object[initialCapacity];
		size = 0;
	}

	/**
	 * Binary search for a key among sorted keys.
	 *
	 * @param s
	 *            sorted keys
	 * @param offset
	 *            index of the first key to search
	 * @param size
	 *            number of keys to search
	 * @param key
	 *            key which used for search
	 * @return index >= 0 then key found, otherwise the complement of the insertion point
	 */
	private static int binarySearch(int[] s, int offset, int size, int key) {
		// lo and hi are exclusive bounds with s[lo] < key <= s[hi]. For keys [2, 5, 9], key 5
		// returns 1, key 6 returns ~2 = -3, and key 10 returns ~3.
		int lo = offset - 1;
		int hi = offset + size; // do not search after end
		while (hi - lo > 1) {
			int mid = (hi + lo) / 2;
			if (s[mid] < key)
				lo = mid;
			else
				hi = mid;
		}
		if (hi == offset + size) { // we hit the end of the array
			return ~(offset + size);
		} else if (s[hi] == key) { // we have a match
			return hi;
		} else {
			return ~hi; // insertion point
		}
	}

	/**
	 * Makes a non-deep copy of this SparseArray.
	 */
	@Nullable
	private ObjectSparseArray<E> duplicate() {
		// Both arrays are copied, but the value objects are shared with the copy.
		ObjectSparseArray<E> clone = null;
		try {
			clone = (ObjectSparseArray<E>) super.clone();
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	public E get(int key) {
		return get(key, null);
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object if no such mapping
	 * has been made.
	 */
	@SuppressWarnings("unchecked")
	public E get(int key, E valueIfKeyNotFound) {
		int i = binarySearch(keys, 0, size, key);
		// A deleted entry keeps its key, so a match must also check the marker.
		if (i < 0 || values[i] == DELETED) {
			return valueIfKeyNotFound;
		}
		else
			return (E) values[i];
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void delete(int key) {
		int i = binarySearch(keys, 0, size, key);
		if (i >= 0) {
			if (values[i] != DELETED) {
				values[i] = DELETED;
				needsCompaction = true;
			}
		}
	}

	public void remove(int key) {
		delete(key);
	}

	/**
	 * Removes the mapping at the given index.
	 */
	public void removeAt(int index) {
		// index is a slot index, so it counts deleted slots unless size() or valueAt has just
		// compacted.
		if (values[index] != DELETED) {
			values[index] = DELETED;
			needsCompaction = true;
		}
	}

	/**
	 * Moves live entries down in order. Example: keys [1, 3, 4] with values [a, DELETED, c] become
	 * keys [1, 4] and values [a, c], with size 2. Vacated slots are nulled so they drop their
	 * references.
	 */
	private void compact() {
		int n = size;
		int[] keys = this.keys;
		Object[] values = this.values;
		int o = 0;
		for (int i = 0; i < n; i++) {
			Object val = values[i];
			if (val != DELETED) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					values[i] = null;
				}
				o++;
			}
		}
		needsCompaction = false;
		size = o;
	}

	/**
	 * Adds a mapping from the specified key to the specified Object,
	 * replacing the previous mapping if there was one.
	 */
	public void put(int key, E Object) {
		int i = binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = Object;
		} else {
			i = ~i;
			// A deleted slot at the insertion point can be reused in place. The new key lies
			// between its neighbours, so the order holds.
			if (i < size && values[i] == DELETED) {
				keys[i] = key;
				values[i] = Object;
				return;
			}
			// Compaction runs only when the arrays are full, so deleted slots are reclaimed before
			// the arrays grow.
			if (needsCompaction && size >= keys.length) {
				compact();
				// Search again because indices may have changed.
				i = ~binarySearch(keys, 0, size, key);
			}
			if (size >= keys.length) {
				int n = ArrayUtil.idealSize(size + 1);
				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];
				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);
				keys = nkeys;
				values = nvalues;
			}
			// Shifts the tail right by one to open slot i.
			if (size - i != 0) {
				System.arraycopy(keys, i, keys, i + 1, size - i);
				System.arraycopy(values,i,values,i+1,size-i);
			}
			keys[i] = key;
			values[i] = Object;
			size++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this SparseArray currently stores.
	 */
	public int size() {
		// Compacting first makes the count exclude deleted entries, so indices 0..size()-1 address
		// live values.
		if (needsCompaction) {
			compact();
		}
		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the value from the <code>index</code>th key-value mapping that this
	 * SparseArray stores.
	 */
	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		if (needsCompaction) {
			compact();
		}
		return (E) values[index];
	}

	/**
	 * Removes all key-value mappings from this SparseArray.
	 */
	public void clear() {
		// Values are nulled so the array drops its references.
		int n = size;
		Object[] values = this.values;
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}
		size = 0;
		needsCompaction = false;
	}

	private static final Object DELETED = new Object();

	@NonNull
	@Override
	public Iterator<E> iterator() {
		// After remove, index steps back, and the next size() call compacts, so the following
		// value moves into that index.
		return new Iterator<E>() {
			int index = 0;

			@Override
			public boolean hasNext() {
				return index < ObjectSparseArray.this.size();
			}

			@Override
			public E next() {
				return ObjectSparseArray.this.valueAt(index++);
			}

			@Override
			public void remove() {
				// removes the element last returned by next()
				if (index > 0)
					ObjectSparseArray.this.removeAt(--index);
			}
		};
	}
}
