/*
 * Shared zero-argument Kotlin function that does nothing, held as SlidePresenter's initial end
 * callback.
 */
package tiny.lib.wizard.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpCallback extends Lambda implements Function0 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final Object invoke() {
        // Unit is Kotlin's void result.
        return Unit.INSTANCE;
    }

    NoOpCallback() {
        super(0);
    }
}
