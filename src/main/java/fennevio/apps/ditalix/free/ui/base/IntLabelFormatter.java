/*
 * Formats a value as its float cut to an int, which drops the fraction toward zero, so 2.9 gives
 * "2" and -1.5 gives "-1".
 */
package fennevio.apps.ditalix.free.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IntLabelFormatter extends Lambda implements Function1 {
    public static final IntLabelFormatter INSTANCE = new IntLabelFormatter();

    @Override
    public final Object invoke(Object value) {
        return String.valueOf((int) ((Number) value).floatValue());
    }

    IntLabelFormatter() {
        super(1);
    }
}
