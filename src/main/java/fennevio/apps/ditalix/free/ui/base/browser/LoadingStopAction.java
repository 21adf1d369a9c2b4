/*
 * Completion callback for the list path. Once the request finishes, it sets the loader's loading
 * flag to false and returns Unit.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class LoadingStopAction<T> implements Function0<Unit> {
    private final ItemListLoader<T> loader;
    private final Function1<? super List<? extends T>, Unit> callback;
    private final int offset;
    private final int limit;

    public LoadingStopAction(ItemListLoader<T> loader, Function1<? super List<? extends T>, Unit> callback, int offset, int limit) {
        this.loader = loader;
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Unit invoke() {
        loader.setLoading(false);
        return Unit.INSTANCE;
    }
}
