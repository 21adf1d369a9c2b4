/*
 * Retry action behind the first-page error view on the list path. Invoking it calls fetchItemList
 * again on the same loader with the original offset, limit and callback.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class RefreshAction<T> implements Function0<Unit> {
    private final FirstPageRefresher<T> refresher;

    public RefreshAction(FirstPageRefresher<T> refresher) {
        this.refresher = refresher;
    }

    @Override
    public Unit invoke() {
        refresher.loader.fetchItemList(refresher.offset, refresher.limit, refresher.callback);
        return Unit.INSTANCE;
    }
}
