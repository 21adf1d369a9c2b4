/*
 * Process-wide, per-class caches of persistent objects keyed by integer id, plus per-class sets of
 * collections registered as observers. Every method is static synchronized, so one class-wide lock
 * guards both maps. putCached files an object under its runtime class, so getCached, clearCache
 * and removeCached find it only when given that same class.
 */
package tiny.lib.sorm.observer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import tiny.lib.misc.events.ObjectSparseArray;
import tiny.lib.sorm.PersistentDbObject;

final class ModelCache {

	private static final Map<Class<? extends PersistentDbObject>, ObjectSparseArray<? extends PersistentDbObject>> entityCache = new HashMap<Class<? extends PersistentDbObject>, ObjectSparseArray<? extends PersistentDbObject>>();
	private static final Map<Class<? extends PersistentDbObject>, Set<PersistentObjectCollection<?>>> observers = new HashMap<Class<? extends PersistentDbObject>, Set<PersistentObjectCollection<?>>>();


	static synchronized <T extends PersistentDbObject> void addObserver(Class<T> type, PersistentObjectCollection<?> c) {
		Set<PersistentObjectCollection<?>> set = observers.get(type);

		if (set == null) {
			// Weak keys let a registered collection be garbage collected without being removed;
			// its entry disappears once it is unreachable.
			set = Collections.newSetFromMap(new WeakHashMap<PersistentObjectCollection<?>, Boolean>());
			observers.put(type, set);
		}

		set.add(c);
	}


	@SuppressWarnings("unchecked")
	static synchronized <T extends PersistentDbObject> T getCached(Class<T> type, int id) {
		ObjectSparseArray<T> cache = (ObjectSparseArray<T>) entityCache.get(type);

		if (cache != null) {
			return cache.get(id);
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	static synchronized <T extends PersistentDbObject> T putCached(int id, T object) {
		// A null object is returned unchanged and nothing is cached.
		if (object != null) {
			ObjectSparseArray<T> cache = (ObjectSparseArray<T>) entityCache.get(object.getClass());

			if (cache == null) {
				entityCache.put(object.getClass(), cache = new ObjectSparseArray<T>());
			}

			cache.put(id, object);
		}

		return object;
	}


	static synchronized void clearCache(Class<? extends PersistentDbObject> type) {
		ObjectSparseArray<?> cache = entityCache.get(type);

		// Clearing leaves the empty array in the map for later puts.
		if (cache != null) {
			cache.clear();
		}
	}

	static synchronized void removeCached(Class<? extends PersistentDbObject> type, int id) {
		ObjectSparseArray<?> cache = entityCache.get(type);

		if (cache != null) {
			cache.remove(id);
		}
	}

}
