/*
 * UI-thread task that undoes an optimistic rating toggle and then runs the completed callback.
 * Example: a toggle from 0 to 1 has newRating 1, so the rollback writes 0 back.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;

final class RatingRollback<T extends DownloadEntity> implements Runnable {
    private final ErrorToastHandler<T> handler;

    public RatingRollback(ErrorToastHandler<T> handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sender.fetcher.item.userRating = handler
                .sender.fetcher.newRating == 0 ? 1 : 0;

        handler.sender.fetcher.completed.invoke();
    }
}
