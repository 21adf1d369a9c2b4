/*
 * Returns a Context's display metrics, with Kotlin null checks that throw on a null receiver or a
 * null result instead of passing it on.
 */
package tiny.lib.async;

import android.content.Context;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayMetricsKt {
    public static final DisplayMetrics getDisplayMetrics2(Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        DisplayMetrics displayMetrics = receiver.getResources().getDisplayMetrics();
        Intrinsics.checkExpressionValueIsNotNull(displayMetrics, "resources.displayMetrics");
        return displayMetrics;
    }
}
