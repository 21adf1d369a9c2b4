/*
 * Shared, stateless RxJava action that sets downloadedSelf to true on each DitalixShape passed to
 * it, used in the doOnNext step of toContainer.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import rx.functions.Action1;

import fennevio.apps.ditalix.free.data.model.DitalixShape;

final class DownloadedMarker<T> implements Action1<DitalixShape> {
    public static final DownloadedMarker INSTANCE = new DownloadedMarker();

    @Override
    public final void call(DitalixShape it) {
        it.downloadedSelf = true;
    }

    DownloadedMarker() {
    }
}
