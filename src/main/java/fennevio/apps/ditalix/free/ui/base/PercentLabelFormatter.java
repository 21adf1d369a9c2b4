/*
 * Cuts the value to an int like the int formatter and adds a percent sign, so 45.7 gives "45%";
 * the value is not multiplied by 100.
 */
package fennevio.apps.ditalix.free.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PercentLabelFormatter extends Lambda implements Function1 {
    public static final PercentLabelFormatter INSTANCE = new PercentLabelFormatter();

    @Override
    public final Object invoke(Object value) {
        return String.valueOf((int) ((Number) value).floatValue()) + "%";
    }

    PercentLabelFormatter() {
        super(1);
    }
}
