/*
 * Filter predicate over (position, selected) pairs: it returns the boolean second component, so
 * only selected entries pass when getCheckedIndexedItems filters them.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IndexedSelectionFlagMapper extends Lambda implements Function1 {
    public static final IndexedSelectionFlagMapper INSTANCE = new IndexedSelectionFlagMapper();

    @Override
    public final Object invoke(Object obj) {
        Pair it = (Pair) obj;
        return ((Boolean) it.component2()).booleanValue();
    }

    IndexedSelectionFlagMapper() {
        super(1);
    }
}
