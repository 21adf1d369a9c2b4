/*
 * Combines an observable collection with a registry of collection observers, adding no members.
 */
package tiny.lib.sorm.observer;

public interface CursorObservable<E> extends ObservableCollection<E>, ObserverRegistry<CollectionObserver> {
}
