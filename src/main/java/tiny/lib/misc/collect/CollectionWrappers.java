/*
 * Builds adapters in two ways. wrap turns a java.util.List into an ExtendedList2 backed by that
 * same list, picking a RandomAccess-marked wrapper when the source is RandomAccess. The nested
 * sparse-array classes forward operations to a delegate while holding a lock. The lock is the
 * wrapper instance itself, so code that synchronizes on the wrapper excludes those calls and can
 * group several into one atomic step. The class only holds static members and cannot be
 * instantiated.
 */
package tiny.lib.misc.collect;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import tiny.lib.misc.events.IntSparseArray;
import tiny.lib.misc.events.ObjectSparseArray;

public final class CollectionWrappers {
    /**
     * Shared fluent view of the immutable empty list; being raw-typed, it can be handed out for
     * any element type.
     */
    static final ExtendedList2 emptyList = wrap(Collections.emptyList());

    private CollectionWrappers() {
    }

    @NonNull
    public static <T> ExtendedList2<T> wrap(List<T> delegate) {
        // Keeping the RandomAccess marker lets code that checks for it choose index-based loops on
        // the wrapper.
        if (delegate instanceof RandomAccess) {
            return new RandomAccessListWrapper<T>(delegate);
        } else {
            return new ListWrapper<T>(delegate);
        }
    }

    @NonNull
    public static <E> ObjectSparseArray<E> wrapObjectList(ObjectSparseArray<E> delegate) {
        return new SynchronizedList<>(delegate);
    }

    @NonNull
    public static IntSparseArray wrapIntList(IntSparseArray delegate) {
        return new SynchronizedIntList(delegate);
    }

    public final static class SynchronizedList<E> extends ObjectSparseArray<E> {
        final ObjectSparseArray<E> delegate;
        final Object lock;

        public SynchronizedList(ObjectSparseArray<E> delegate) {
            this.delegate = delegate;
            // Using the wrapper as its own monitor lets outside code hold the same lock around a
            // sequence of calls.
            this.lock = this;
        }

        @Override
        public final void clear() {
            synchronized (this.lock) {
                this.delegate.clear();
            }
        }

        @Override
        public final void delete(int index) {
            synchronized (this.lock) {
                this.delegate.delete(index);
            }
        }

        /**
         * Goes to the inherited ObjectSparseArray implementation rather than straight to the
         * delegate, and takes no lock here; remove(int) and iterator() follow the same inherited
         * path.
         */
        @Override
        public final E get(int index) {
            return super.get(index);
        }

        @Override
        public final E get(int index, E valueIfKeyNotFound) {
            synchronized (this.lock) {
                return this.delegate.get(index, valueIfKeyNotFound);
            }
        }

        @Override
        public final void put(int index, E object) {
            synchronized (this.lock) {
                this.delegate.put(index, object);
            }
        }

        @Override
        public final void remove(int index) {
            super.remove(index);
        }

        @Override
        public final void removeAt(int index) {
            synchronized (this.lock) {
                this.delegate.removeAt(index);
            }
        }

        @Override
        public final int size() {
            synchronized (this.lock) {
                return this.delegate.size();
            }
        }

        @Override
        public final E valueAt(int i) {
            synchronized (this.lock) {
                return this.delegate.valueAt(i);
            }
        }

        @NonNull
        @Override
        public final Iterator<E> iterator() {
            return super.iterator();
        }
    }

    /**
     * Same pattern for int values: each locked override forwards to the delegate under the
     * wrapper's own monitor.
     */
    public final static class SynchronizedIntList extends IntSparseArray {
        final IntSparseArray delegate;
        final Object lock;

        public SynchronizedIntList(IntSparseArray delegate) {
            this.delegate = delegate;
            this.lock = this;
        }

        @Override
        public final void clear() {
            synchronized (this.lock) {
                this.delegate.clear();
            }
        }

        @Override
        public final void delete(int index) {
            synchronized (this.lock) {
                this.delegate.delete(index);
            }
        }

        @Override
        public final int get(int index, int valueIfKeyNotFound) {
            synchronized (this.lock) {
                return this.delegate.get(index, valueIfKeyNotFound);
            }
        }

        @Override
        public final void put(int index, int object) {
            synchronized (this.lock) {
                this.delegate.put(index, object);
            }
        }

        @Override
        public final int size() {
            synchronized (this.lock) {
                return this.delegate.size();
            }
        }

        @Override
        public final int valueAt(int i) {
            synchronized (this.lock) {
                return this.delegate.valueAt(i);
            }
        }

        /**
         * Iteration uses the inherited IntSparseArray implementation and is not locked here.
         */
        @NonNull
        @Override
        public final Iterator<Integer> iterator() {
            return super.iterator();
        }
    }
}
