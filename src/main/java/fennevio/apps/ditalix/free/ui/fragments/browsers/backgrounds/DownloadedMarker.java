/*
 * Side-effect action used with doOnNext in downloadBackground. It sets downloadedSelf on each
 * emitted DitalixBackground; any other type throws ClassCastException.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import rx.functions.Action1;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;

final class DownloadedMarker<T> implements Action1 {
    public static final DownloadedMarker INSTANCE = new DownloadedMarker();

    DownloadedMarker() {
    }

    @Override
    public final void call(Object obj) {
        ((DitalixBackground) obj).downloadedSelf = true;
    }
}
