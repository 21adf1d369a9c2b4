package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DownloadItemContainer;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import tiny.lib.sorm.observer.DbTable;

/**
 * Paged loader backed by an API list request and a local table of item containers.
 */
public interface DownloadListBrowser<T extends DownloadEntity, V extends DownloadItemContainer<T>> extends ItemListLoader<T> {
    int getUserId();
    ApiListRequest<T> createListRequest(int offset, int limit);
    DbTable<V> getTable();

    public static final class DownloadHelpers {
    }
}
