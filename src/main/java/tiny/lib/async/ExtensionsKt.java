package tiny.lib.async;

import android.content.Intent;
import android.util.SparseBooleanArray;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

import tiny.lib.misc.events.IntentUtils;

public final class ExtensionsKt {
    /**
     * Each call to iterator() starts a fresh walk from index 0 over the array's contents at that
     * moment, so the sequence can be iterated more than once.
     */
    public static final Sequence<Pair<Integer, Boolean>> asIterable(final SparseBooleanArray receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return new Sequence<Pair<Integer, Boolean>>() {
            @Override // kotlin.sequences.Sequence
            public final Iterator<Pair<Integer, Boolean>> iterator() {
                SparseBooleanArray array = receiver;
                Intrinsics.checkParameterIsNotNull(array, "$receiver");
                return new SparseBooleanIterator(array);
            }
        };
    }

    public static final Intent createIntent(Class<?> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // Clearing the action leaves an intent that only targets the given class.
        Intent intentFor = IntentUtils.getIntent(receiver).setAction(null);
        Intrinsics.checkExpressionValueIsNotNull(intentFor, "IntentUtils.getIntent(this).setAction(action)");
        return intentFor;
    }
}
