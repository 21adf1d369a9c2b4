/*
 * Iterates a ViewGroup's children by index from the first, returning each child View; removal is
 * unsupported.
 */
package tiny.lib.async;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ViewGroupIterator implements Iterator<View> {
    private int index;
    final ViewGroup group;

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    ViewGroupIterator(ViewGroup viewGroup) {
        this.group = viewGroup;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // The child count is read on every call, so adding or removing children mid-iteration
        // changes where iteration ends.
        return this.index < this.group.getChildCount();
    }

    @Override // java.util.Iterator
    public final View next() {
        ViewGroup viewGroup = this.group;
        int current = this.index;
        this.index = current + 1;
        return viewGroup.getChildAt(current);
    }
}
