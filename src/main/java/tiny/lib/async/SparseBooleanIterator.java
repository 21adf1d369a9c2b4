/*
 * Iterates a SparseBooleanArray's entries in index order, yielding each key with its value as a
 * Pair; removal is unsupported.
 */
package tiny.lib.async;

import android.util.SparseBooleanArray;

import kotlin.Pair;

import java.util.Iterator;

public final class SparseBooleanIterator implements Iterator<Pair<Integer, Boolean>> {
    private int position;
    final SparseBooleanArray array;

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    SparseBooleanIterator(SparseBooleanArray sparseBooleanArray) {
        this.array = sparseBooleanArray;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.array.size() > this.position;
    }

    @Override // java.util.Iterator
    public final Pair<Integer, Boolean> next() {
        // keyAt reads position before valueAt's post-increment, so the key and the value come from
        // the same index before position advances.
        return new Pair<>(Integer.valueOf(this.array.keyAt(this.position)), Boolean.valueOf(this.array.valueAt(this.position++)));
    }
}
