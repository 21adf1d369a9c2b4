/*
 * Declares an empty marker interface used as the observer type for collections.
 */
package tiny.lib.sorm.observer;

public interface CollectionObserver {
}
