/*
 * RxJava side-effect action that gives each list item its local state. An item counts as
 * downloaded when the browser's table holds a row whose remoteId equals the item id. Its
 * userRating is the current user's stored vote.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.UserRating;
import rx.functions.Action1;

final class DownloadStateUpdater<T extends DownloadEntity> implements Action1<T> {
    private final DownloadListBrowser<T, ?> browser;

    public DownloadStateUpdater(DownloadListBrowser<T, ?> browser) {
        this.browser = browser;
    }

    @Override
    public void call(T t) {
        // Any number of matching rows counts as downloaded, so a count of 2 still gives true.
        t.downloaded = browser.getTable().map().whereArgs("remoteId = ?", t.id).count() > 0;

        // The rating is reset to 0 first, so an item without a stored rating never keeps the value
        // it arrived with.
        t.userRating = 0;
        final UserRating userRating = DataFactory.INSTANCE.getRatings().get(browser.getUserId(), t.id);
        if (userRating != null) {
            t.userRating = userRating.vote;
        }
    }
}
