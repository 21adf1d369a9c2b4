/*
 * Receives the auth token and sends the rating to the server. It fills a RatingRequest from the
 * fetcher's item and new rating, then starts the request through ResourceLoader. Each emitted
 * result stores the rating locally through RatingUpserter. Callbacks are delivered on the Android
 * main thread to a subscriber that holds the browser only weakly, and errors go to
 * ErrorToastHandler, which reverts the optimistic change.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import tiny.lib.async.WeakReferenceKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

@SuppressWarnings("unchecked")
final class RatingRequestSender<T extends DownloadEntity> implements Function1<String, Unit> {
    final RatingTokenFetcher<T> fetcher;

    public RatingRequestSender(RatingTokenFetcher<T> fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public Unit invoke(final String token) {
        // With a token the new rating is reported at once; ErrorToastHandler reverts it on failure
        if (!token.isEmpty()) {
            AppHub.prepare();
            TaskExecutors.getUi2Facade().submit(new CompletionNotifier<T>(this));
        }

        final RatingRequest request = fetcher.browser.createRatingRequest(fetcher.item);
        request.setRating(fetcher.newRating);
        request.setToken(token);

        // The raw cast passes the typed RatingRequest to ResourceLoader's ApiRequest parameter.
        Observable<?> observable = ResourceLoader.observeRequestWithStart((ApiRequest) request);
        // RatingUpserter sits before observeOn, so the local ratings store is written on the
        // thread that emits results, not on the main thread.
        observable = observable
                .doOnNext(new RatingUpserter<T>(this))
                .observeOn(AndroidSchedulers.mainThread());

        // A weak reference keeps a pending request from holding the browser screen in memory.
        final rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber(WeakReferenceKt.weakRef(fetcher.browser));
        subscriber.onError(new ErrorToastHandler<T>(this));
        subscriber.onComplete(NoOpCompletion.INSTANCE);

        // Subscribing starts delivery, which is why the error and completion handlers are
        // registered before this call.
        observable.subscribe((rx.Subscriber) subscriber);
        return Unit.INSTANCE;
    }
}
