/*
 * Stores observers in a synchronized set backed by a WeakHashMap, so an observer not referenced
 * elsewhere can be dropped by the garbage collector without removeObserver. Iteration works on an
 * array snapshot, so callbacks may change the set while it runs.
 */
package tiny.lib.sorm.observer;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;


public final class ObserverSet<T> implements ObserverRegistry<T> {

    protected final Set<T> observers = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @Override
    public final void addObserver(T observer) {
        // Null is rejected on both add and remove with an IllegalArgumentException.
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        this.observers.add(observer);
    }

    @Override
    public final void removeObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        this.observers.remove(observer);
    }

    @Override
    public final void clearObservers() {
        this.observers.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void forEachObserver(ObserverCallback<T> callback) {
        int size = this.observers.size();
        // Copying first lets callbacks add or remove observers without a
        // ConcurrentModificationException; observers added during a pass are not visited in that
        // pass.
        Object[] snapshot = this.observers.toArray(new Object[size]);
        for (int index = 0; ; index++) {
            if (index >= snapshot.length) {
                return;
            }
            // A failing observer does not stop the remaining observers from being called.
            try {
                callback.onObserver((T) snapshot[index]);
            } catch (Exception e) {
                // exceptions thrown by observers are ignored
            }
        }
    }
}
