/*
 * Success callback for a list fetch. When logging is on, it writes a debug line against the
 * subscriber. It then hands the whole list, unchanged, to the caller's callback.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tiny.lib.async.LogKt;
import tiny.lib.log.Log;

final class ListResultHandler<T> implements Function1<List<? extends T>, Unit> {
    private final ItemListLoader<T> loader;
    private final rx.AsyncContextSubscriber subscriber;
    private final Function1<? super List<? extends T>, Unit> callback;
    private final int offset;
    private final int limit;

    public ListResultHandler(rx.AsyncContextSubscriber subscriber, ItemListLoader<T> loader, Function1<? super List<? extends T>, Unit> callback, int offset, int limit) {
        this.loader = loader;
        this.subscriber = subscriber;
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Unit invoke(List<? extends T> list) {
        // Checking Log.enabled first skips the debug call entirely when logging is off.
        if (Log.enabled) {
            LogKt.logDebug(subscriber, "Got list results");
        }
        // The list is passed on as received, so an empty page reaches the callback as an empty
        // list.
        callback.invoke(list);
        return Unit.INSTANCE;
    }
}
