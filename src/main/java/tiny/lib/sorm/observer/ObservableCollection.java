package tiny.lib.sorm.observer;

/**
 * Adds nothing to CollectionSource except the element type parameter.
 */
public interface ObservableCollection<E> extends CollectionSource {
}
