/*
 * First-page error handling for the whole-list path. On an error at offset 0, the default error
 * view gets a RefreshAction that calls fetchItemList again with the stored list callback.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.ui.base.LoadingErrorView;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class FirstPageRefresher<T> implements Function1<Throwable, Unit> {
    final ItemListLoader<T> loader;
    final Function1<? super List<? extends T>, Unit> callback;
    final int offset;
    final int limit;

    public FirstPageRefresher(ItemListLoader<T> loader, Function1<? super List<? extends T>, Unit> callback, int offset, int limit) {
        this.loader = loader;
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // Only offset 0 shows the error view. For any other offset the method returns Unit and
        // nothing is shown.
        if (offset == 0) {
            LoadingErrorView.LoadingErrorViewHelper.showDefaultError(loader, new RefreshAction<T>(this));
        }
        return Unit.INSTANCE;
    }
}
