/*
 * Side-effect action run on each rating response. It upserts the new rating for the current user
 * and item id into the local ratings store, where DownloadStateUpdater reads it on later list
 * loads. The response value itself is not read.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import rx.functions.Action1;

@SuppressWarnings("unchecked")
final class RatingUpserter<T extends DownloadEntity> implements Action1<Object> {
    private final RatingRequestSender<T> sender;

    public RatingUpserter(RatingRequestSender<T> sender) {
        this.sender = sender;
    }

    @Override
    public void call(Object result) {
        DataFactory.INSTANCE.getRatings().upsert(sender.fetcher.browser.getUserId(), sender.fetcher.item.id, sender.fetcher.newRating);
    }
}
