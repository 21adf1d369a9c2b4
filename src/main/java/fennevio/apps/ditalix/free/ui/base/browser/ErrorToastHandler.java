/*
 * Error callback for a rating request. It shows a short toast with the something_goes_wrong
 * string. It then schedules RatingRollback on the UI executor, which undoes the optimistic rating
 * change and runs the completed callback.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import android.widget.Toast;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

final class ErrorToastHandler<T extends DownloadEntity> implements Function1<Throwable, Unit> {
    final RatingRequestSender<T> sender;

    public ErrorToastHandler(RatingRequestSender<T> sender) {
        this.sender = sender;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        Toast.makeText(AppHub.instance, R.string.something_goes_wrong, Toast.LENGTH_SHORT).show();
        // AppHub.prepare is called before TaskExecutors is used, in the same order
        // RatingRequestSender follows for its own submit.
        AppHub.prepare();
        TaskExecutors.getUi2Facade().submit(new RatingRollback<T>(this));
        return Unit.INSTANCE;
    }
}
