package tiny.lib.async;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class ViewGroupKt {
    /**
     * Every iterator() call starts again at child 0 of the group.
     */
    public static final Sequence<View> children(final ViewGroup receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return new Sequence<View>() {
            @Override // kotlin.sequences.Sequence
            public final Iterator<View> iterator() {
                ViewGroup group = receiver;
                Intrinsics.checkParameterIsNotNull(group, "$receiver");
                return new ViewGroupIterator(group);
            }
        };
    }
}
