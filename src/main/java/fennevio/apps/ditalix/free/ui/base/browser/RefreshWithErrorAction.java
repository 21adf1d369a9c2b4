/*
 * Retry action for the per-item path. It calls fetchItems again with the offset, limit, item
 * callback and completion stored in the FirstPageRefreshCallback that created it, so a retry
 * repeats the first request exactly.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class RefreshWithErrorAction<T> implements Function0<Unit> {
    private final FirstPageRefreshCallback<T> refresher;

    public RefreshWithErrorAction(FirstPageRefreshCallback<T> refresher) {
        this.refresher = refresher;
    }

    @Override
    public Unit invoke() {
        refresher.loader.fetchItems(refresher.offset, refresher.limit, refresher.callback, refresher.onComplete);
        return Unit.INSTANCE;
    }
}
