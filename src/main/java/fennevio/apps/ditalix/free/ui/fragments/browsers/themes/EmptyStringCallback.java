/*
 * One-argument callback that only checks that its argument is a non-null String and returns Unit;
 * ThemeBrowserActivity uses INSTANCE as its starting query callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyStringCallback extends Lambda implements Function1 {
    public static final EmptyStringCallback INSTANCE = new EmptyStringCallback();

    @Override
    public final Object invoke(Object value) {
        // A null argument throws from the check, and a non-String throws ClassCastException at the
        // cast.
        Intrinsics.checkParameterIsNotNull((String) value, "it");
        return Unit.INSTANCE;
    }

    EmptyStringCallback() {
        super(1);
    }
}
