/*
 * Shared singleton completion that does nothing and returns Unit. RatingRequestSender uses it as
 * onComplete because success handling already happens in RatingUpserter and the earlier completion
 * notice.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class NoOpCompletion implements Function0<Unit> {
    public static final NoOpCompletion INSTANCE = new NoOpCompletion();

    private NoOpCompletion() {
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
