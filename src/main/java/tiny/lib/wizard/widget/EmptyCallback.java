/*
 * Shared zero-argument Kotlin function that does nothing, passed as hideFirstChild's end callback.
 */
package tiny.lib.wizard.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyCallback extends Lambda implements Function0 {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    EmptyCallback() {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
    }
}
