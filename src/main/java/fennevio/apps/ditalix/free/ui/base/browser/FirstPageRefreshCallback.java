/*
 * Error handler for the per-item fetch path. When the failed request was for the first page
 * (offset 0), it asks LoadingErrorView to show its default error. That error carries a retry
 * action which calls fetchItems again with the same offset, limit, item callback and completion.
 * Errors on later pages produce no visible error here.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.ui.base.LoadingErrorView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("unchecked")
final class FirstPageRefreshCallback<T> implements Function1<Throwable, Unit> {
    final ItemListLoader<T> loader;
    final Function1<? super T, Unit> callback;
    final Function0<Unit> onComplete;
    final int offset;
    final int limit;

    public FirstPageRefreshCallback(ItemListLoader<T> loader, Function1<? super T, Unit> callback, int offset, int limit,
                                    Function0<Unit> onComplete) {
        this.loader = loader;
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // Example: with offset 20 and limit 20 the request is for a later page, so no error view
        // or retry appears.
        if (offset == 0) {
            LoadingErrorView.LoadingErrorViewHelper.showDefaultError(loader, new RefreshWithErrorAction<T>(this));
        }
        return Unit.INSTANCE;
    }
}
