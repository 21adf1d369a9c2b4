/*
 * Groups four small callback interfaces: a no-argument boolean test, a non-null supplier, a
 * one-item marker, and a non-null supplier whose S parameter does not appear in its method.
 */
package tiny.lib.misc.collect;

import android.support.annotation.NonNull;

public final class Providers {

	public interface Condition<E> {
		public boolean check();
	}

	public interface Supplier<T> {
		@NonNull
		public T get();
	}

	public interface Marker<T> {
		public void mark(T item);
	}

	public interface KeyedSupplier<S, M> {
		@NonNull
		public M get();
	}
}
