/*
 * Defines add, remove, clear and visit-all operations over observers of type T, where visiting
 * goes through a callback.
 */
package tiny.lib.sorm.observer;

public interface ObserverRegistry<T> {
    void removeObserver(T observer);

    void forEachObserver(ObserverCallback<T> callback);

    public interface ObserverCallback<T> {
        void onObserver(T object);
    }

    void clearObservers();

    void addObserver(T observer);
}
