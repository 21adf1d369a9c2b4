package tiny.lib.misc.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;

/**
 * Maps integer keys to integer values. Keys are kept in a sorted array and
 * found by binary search.
 * <p/>
 * <p>It is possible to iterate over the values in this container using
 * {@link #valueAt(int)}; values are returned in the ascending order of their keys.</p>
 */
public class IntSparseArray implements Cloneable, Iterable<Integer> {
	/**
	 * Unlike ObjectSparseArray there are no deletion markers: delete shifts entries at once, so
	 * indices always address live entries.
	 */
	@Override
	@Nullable
	public Object clone() {
		return duplicate();
	}

	private int[] keys;
	private int[] values;
	private int size;

	/**
	 * Creates a new IntSparseArray containing no mappings.
	 */
	public IntSparseArray() {
		int initialCapacity = ArrayUtil.idealSize(10);
		keys = new int[initialCapacity];
		values = new int[initialCapacity];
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
	 * Makes a non-deep copy of this IntSparseArray.
	 */
	@Nullable
	private IntSparseArray duplicate() {
		// Both arrays are copied, so changes to the copy do not affect this array.
		IntSparseArray clone = null;
		try {
			clone = (IntSparseArray) super.clone();
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	/**
	 * Gets the value mapped from the specified key, or the specified value if no such mapping
	 * has been made.
	 */
	public int get(int key, int valueIfKeyNotFound) {
		int i = binarySearch(keys, 0, size, key);
		if (i < 0) {
			return valueIfKeyNotFound;
		} else {
			return values[i];
		}
	}

	/**
	 * Removes the mapping at the given index.
	 */
	public void delete(int index) {
		// Takes a slot index, not a key, and it must lie in 0..size-1. Example: keys [1, 3, 7]
		// with delete(1) become [1, 7] and size 2.
		System.arraycopy(keys, index + 1, keys, index, (size - (index + 1)));
		System.arraycopy(values, index + 1, values, index, (size - (index + 1)));
		size--;
	}

	/**
	 * Adds a mapping from the specified key to the specified value,
	 * replacing the previous mapping if there was one.
	 */
	public void put(int key, int value) {
		int i = binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = value;
		} else {
			i = ~i;
			// The arrays grow only when every slot is in use. The first size entries are copied
			// across.
			if (size >= keys.length) {
				int n = ArrayUtil.idealSize(size + 1);
				int[] nkeys = new int[n];
				int[] nvalues = new int[n];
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
			values[i] = value;
			size++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this IntSparseArray currently stores.
	 */
	public int size() {
		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the value from the <code>index</code>th key-value mapping that this
	 * IntSparseArray stores.
	 * <p/>
	 * <p>The values corresponding to indices in ascending order are guaranteed
	 * to be associated with keys in ascending order, e.g., <code>valueAt(0)</code> will return the
	 * value associated with the smallest key and <code>valueAt(size()-1)</code> will return the value
	 * associated with the largest key.</p>
	 */
	public int valueAt(int index) {
		return values[index];
	}

	/**
	 * Removes all key-value mappings from this IntSparseArray.
	 */
	public void clear() {
		// Old numbers stay in the arrays, but get, size and the iterator only look below size.
		size = 0;
	}

	@NonNull
	@Override
	public Iterator<Integer> iterator() {
		return new Iterator<Integer>() {
			int index = 0;

			@Override
			public boolean hasNext() {
				return index < IntSparseArray.this.size();
			}

			@Override
			public void remove() {
				// removes the element last returned by next()
				if (index > 0)
					IntSparseArray.this.delete(--index);
			}

			@Override
			public final Integer next() {
				return IntSparseArray.this.valueAt(index++);
			}
		};
	}
}
