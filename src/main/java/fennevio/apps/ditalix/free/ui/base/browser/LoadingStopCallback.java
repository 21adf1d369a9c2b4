/*
 * Per-item callback that sets the loader's loading flag to false and then forwards the item to the
 * caller's callback. The flag is therefore already false when the first item is handled, and it is
 * set to false again for each later item.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class LoadingStopCallback<T> implements Function1<T, Unit> {
    private final ItemListLoader<T> loader;
    private final Function1<? super T, Unit> callback;
    private final Function0<Unit> onComplete;
    private final int offset;
    private final int limit;

    public LoadingStopCallback(ItemListLoader<T> loader, Function1<? super T, Unit> callback, int offset, int limit,
                               Function0<Unit> onComplete) {
        this.loader = loader;
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(T t) {
        loader.setLoading(false);
        callback.invoke(t);
        return Unit.INSTANCE;
    }
}
