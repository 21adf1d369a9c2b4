/*
 * Paging contract for list screens that also act as a LoadingErrorView. observeItems yields one
 * page as an Observable. fetchItems delivers a page item by item and then signals completion,
 * while fetchItemList delivers the page as one list.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.ui.base.LoadingErrorView;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import rx.Observable;

public interface ItemListLoader<T> extends LoadingErrorView {
    public Observable<T> observeItems(int offset, int limit);

    public void fetchItems(int offset, int limit, Function1<? super T, Unit> callback, Function0<Unit> onComplete);
    public void fetchItemList(int offset, int limit, final Function1<? super List<? extends T>, Unit> callback);

    public static final class LoaderHelpers {
    }
}
