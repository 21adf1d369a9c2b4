/*
 * Declares an observing collection type that adds no members to CursorObservable.
 */
package tiny.lib.sorm.observer;

public interface ObservingCollection<E> extends CursorObservable<E> {
}
