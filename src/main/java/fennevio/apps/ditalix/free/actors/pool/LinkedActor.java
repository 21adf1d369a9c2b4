/*
 * Links actors of one self-referencing type into a tree through parent, child and sibling
 * references, and walks those links without allocating. Each walk follows nextSibling from a start
 * node until it reaches null. Each iterable hands out one of two preallocated cursors per call.
 * reset() drops every link so the actor can go back to a pool.
 */
package fennevio.apps.ditalix.free.actors.pool;

import com.badlogic.gdx.scenes.scene2d.BaseActor;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;

public class LinkedActor<T extends LinkedActor<T>> extends BaseActor implements Pool.Poolable {
    public T firstChild;
    public T nextSibling;
    public T parent;
    public T previousSibling;
    public T lastChild;
    public T owner;
    // Each iterable alternates between two iterator instances so that a nested loop gets a fresh one.
    private final ListIterator2<T> childIterator = new ListIterator2<T>();
    private final ListIterator2<T> childIteratorSpare = new ListIterator2<T>();
    private final ListIterator2<T> siblingIterator = new ListIterator2<T>();
    private final ListIterator2<T> siblingIteratorSpare = new ListIterator2<T>();

    public final Iterable<T> children = new Children();

    public final Iterable<T> siblings = new Siblings();

    /**
     * Returns the parent's firstChild, or null when there is no parent, which leaves the Children
     * walk empty for a root actor.
     */
    public final T firstSibling() {
        if (this.parent != null) {
            return this.parent.firstChild;
        } else {
            return null;
        }
    }

    /**
     * Cursor over a nextSibling chain. next() returns the current node and steps on, so it must
     * only follow a true hasNext(): it reads nextSibling from that node.
     */
    private static final class ListIterator2<T extends LinkedActor<T>> implements Iterator<T> {
        private T current;

        boolean available = true;

        @Override
        public final boolean hasNext() {
            return this.current != null;
        }

        @Override
        public final T next() {
            T i = this.current;
            this.current = i.nextSibling;
            return i;
        }

        @Override
        public final void remove() {
        }

    }

    private final class Children implements Iterable<T> {

        @Override
        public final Iterator<T> iterator() {
            // The flags flip on each call, so calls alternate between the spare cursor (first,
            // third, ...) and the main one (second, fourth, ...). Two loops open at once get
            // separate cursors, but a third shares a cursor with the first and restarts it.
            if (!LinkedActor.this.childIterator.available) {
                LinkedActor.this.childIterator.current = firstSibling();
                LinkedActor.this.childIterator.available = true;
                LinkedActor.this.childIteratorSpare.available = false;
                return LinkedActor.this.childIterator;
            } else {
                LinkedActor.this.childIteratorSpare.current = firstSibling();
                LinkedActor.this.childIteratorSpare.available = true;
                LinkedActor.this.childIterator.available = false;
                return LinkedActor.this.childIteratorSpare;

            }
        }

    }

    private final class Siblings implements Iterable<T> {

        @SuppressWarnings("unchecked")
        @Override
        public final Iterator<T> iterator() {
            if (!LinkedActor.this.siblingIterator.available) {
                // Starts at this actor, so the walk yields it and the siblings after it, never the
                // ones before it.
                LinkedActor.this.siblingIterator.current = (T) LinkedActor.this;
                LinkedActor.this.siblingIterator.available = true;
                LinkedActor.this.siblingIteratorSpare.available = false;
                return LinkedActor.this.siblingIterator;
            } else {
                LinkedActor.this.siblingIteratorSpare.current = (T) LinkedActor.this;
                LinkedActor.this.siblingIteratorSpare.available = true;
                LinkedActor.this.siblingIterator.available = false;
                return LinkedActor.this.siblingIteratorSpare;

            }
        }

    }

    @Override
    public void reset() {
        // Links are cleared after the base reset, while the iterator cursors keep their state.
        super.reset();
        this.firstChild = null;
        this.nextSibling = null;
        this.parent = null;
        this.lastChild = null;
        this.previousSibling = null;
        this.owner = null;
    }

}
