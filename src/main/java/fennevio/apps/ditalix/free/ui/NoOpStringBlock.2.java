package fennevio.apps.ditalix.free.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Shared one-argument callback that ignores its string and returns Unit; SettingsActivity uses it
 * as the default callback.
 */
final class NoOpStringBlock extends Lambda implements Function1 {
    public static final NoOpStringBlock INSTANCE = new NoOpStringBlock();

    @Override
    public final Object invoke(Object receiver) {
        Intrinsics.checkParameterIsNotNull((String) receiver, "it");
        return Unit.INSTANCE;
    }

    NoOpStringBlock() {
        super(1);
    }
}
