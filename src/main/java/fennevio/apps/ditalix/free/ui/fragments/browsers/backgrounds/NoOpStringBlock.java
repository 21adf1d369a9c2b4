/*
 * Default account callback for BackBrowserActivity. It rejects a null string through the parameter
 * check and otherwise does nothing but return Unit. One shared INSTANCE is used, and super(1)
 * declares that it takes one argument.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpStringBlock extends Lambda implements Function1 {
    public static final NoOpStringBlock INSTANCE = new NoOpStringBlock();

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkParameterIsNotNull((String) obj, "it");
        return Unit.INSTANCE;
    }

    NoOpStringBlock() {
        super(1);
    }
}
