/*
 * Contract for a screen that lists downloadable entities of type T and keeps a local table of V
 * containers. The implementer supplies the user id, a paged API list request and the table. The
 * default observeItems builds the request for one page and passes each emitted item through
 * DownloadStateUpdater, which changes the item in place before any subscriber receives it.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DownloadItemContainer;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import rx.Observable;
import tiny.lib.sorm.observer.DbTable;

public interface DownloadListBrowser<T extends DownloadEntity, V extends DownloadItemContainer<T>> extends ItemListLoader<T> {
    int getUserId();
    ApiListRequest<T> createListRequest(int offset, int limit);
    DbTable<V> getTable();

    /**
     * One page of the list request, each item marked with its downloaded state and the user's
     * stored rating.
     */
    @Override
    default Observable<T> observeItems(int offset, int limit) {
        // doOnNext runs the updater on every item before passing it downstream, so downloaded and
        // userRating are already set when a subscriber gets the item.
        return ResourceLoader.<T, java.util.List<? extends T>>observeRequest(createListRequest(offset, limit)).doOnNext(new DownloadStateUpdater<T>(this));
    }

    public static final class DownloadHelpers {
    }
}
