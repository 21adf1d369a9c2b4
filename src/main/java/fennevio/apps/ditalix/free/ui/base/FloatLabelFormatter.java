/*
 * Formats a seek bar value as float text, so 2.5 gives "2.5" and 3 gives "3.0"; the argument must
 * be a Number, or the cast throws ClassCastException.
 */
package fennevio.apps.ditalix.free.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FloatLabelFormatter extends Lambda implements Function1 {
    public static final FloatLabelFormatter INSTANCE = new FloatLabelFormatter();

    @Override
    public final Object invoke(Object value) {
        return String.valueOf(((Number) value).floatValue());
    }

    FloatLabelFormatter() {
        super(1);
    }
}
