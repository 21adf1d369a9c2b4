/*
 * Exposes the observing cursor list as an ObservingCollection, passing the given collection to the
 * superclass as its row mapper.
 */
package tiny.lib.sorm.observer;

public class ObservingCursorCollection<E>
        extends ExObservingCursorCollection<E>
        implements ObservingCollection<E> {
    private final CursorCollection<E> collection;

    public ObservingCursorCollection(CursorCollection<E> collection) {
        super(collection);
        this.collection = collection;
    }
}
