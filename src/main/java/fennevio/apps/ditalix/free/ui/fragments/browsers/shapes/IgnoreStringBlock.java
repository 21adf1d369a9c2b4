/*
 * Single-argument Kotlin function that takes a String, does nothing with it and returns Unit;
 * ShapeBrowserActivity uses it as its default account callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IgnoreStringBlock extends Lambda implements Function1 {
    public static final IgnoreStringBlock INSTANCE = new IgnoreStringBlock();

    @Override
    public final Object invoke(Object p1) {
        this.invoke((String) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(String it) {
        // A null argument throws here, and any other string is discarded.
        Intrinsics.checkParameterIsNotNull(it, "it");
    }

    IgnoreStringBlock() {
        super(1);
    }
}
