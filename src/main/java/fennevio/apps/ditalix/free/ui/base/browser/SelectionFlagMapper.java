/*
 * Filter predicate over (position, selected) pairs: it returns the boolean second component, so
 * getCheckedItems keeps only selected positions.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SelectionFlagMapper extends Lambda implements Function1 {
    public static final SelectionFlagMapper INSTANCE = new SelectionFlagMapper();

    @Override
    public final Object invoke(Object obj) {
        Pair it = (Pair) obj;
        return ((Boolean) it.component2()).booleanValue();
    }

    SelectionFlagMapper() {
        super(1);
    }
}
