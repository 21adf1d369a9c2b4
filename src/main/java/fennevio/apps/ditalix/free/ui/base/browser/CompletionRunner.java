/*
 * Kotlin no-argument function that forwards its invocation to the onComplete callback it was built
 * with. It lets a fetch hand its completion step around as a Function0 object.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class CompletionRunner<T> implements Function0<Unit> {
    private final ItemListLoader<T> loader;
    private final Function1<? super T, Unit> callback;
    private final Function0<Unit> onComplete;
    private final int offset;
    private final int limit;

    public CompletionRunner(ItemListLoader<T> loader, Function1<? super T, Unit> callback, int offset, int limit,
                            Function0<Unit> onComplete) {
        this.loader = loader;
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke() {
        onComplete.invoke();
        // A Java implementation of Function0<Unit> must return the Kotlin Unit singleton, so
        // Kotlin callers receive a normal function result.
        return Unit.INSTANCE;
    }
}
