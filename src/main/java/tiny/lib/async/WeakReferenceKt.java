package tiny.lib.async;

import java.lang.ref.WeakReference;

public final class WeakReferenceKt {
    /**
     * Returns a new reference on each call; the referent can be collected at any time.
     */
    public static final <T> WeakReference<T> weakRef(T t) {
        return new WeakReference<>(t);
    }
}
