/*
 * Runnable that invokes the completed callback held by the sender's RatingTokenFetcher;
 * RatingRequestSender posts it to the UI executor as soon as a non-empty auth token arrives.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;

final class CompletionNotifier<T extends DownloadEntity> implements Runnable {
    private final RatingRequestSender<T> sender;

    public CompletionNotifier(RatingRequestSender<T> sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.fetcher.completed.invoke();
    }
}
