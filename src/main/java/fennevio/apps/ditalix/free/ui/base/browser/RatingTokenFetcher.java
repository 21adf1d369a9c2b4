/*
 * Account callback in the rating flow. It keeps the browser, the completion callback, the item and
 * the new rating. When invoked, it requests an auth token through AppPreferences and passes a
 * RatingRequestSender that reads those fields.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class RatingTokenFetcher<T extends DownloadEntity> implements Function1<String, Unit> {
    final RatableBrowser<T> browser;
    final Function0<Unit> completed;
    /**
     * This is the value toggleRating already wrote to item.userRating; the sender reports it,
     * RatingUpserter stores it, and RatingRollback inverts it.
     */
    final int newRating;
    final T item;

    public RatingTokenFetcher(RatableBrowser<T> ratableBrowser, Function0<Unit> completed, T downloadEntity, int newRating) {
        this.browser = ratableBrowser;
        this.completed = completed;
        this.item = downloadEntity;
        this.newRating = newRating;
    }

    @Override
    public Unit invoke(final String account) {
        AppPreferences.withAuthToken(new RatingRequestSender<T>(this));
        return Unit.INSTANCE;
    }
}
