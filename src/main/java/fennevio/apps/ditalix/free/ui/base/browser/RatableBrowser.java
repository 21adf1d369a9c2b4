/*
 * Contract for a screen whose items can be rated, plus the toggle helper that starts the rating
 * flow. toggleRating flips the item's userRating at once and then asks the task runner for an
 * account. RatingTokenFetcher, RatingRequestSender and the classes they create carry the change to
 * the server and undo it on error.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface RatableBrowser<T extends DownloadEntity> {
    int getUserId();
    RatingRequest createRatingRequest(T entity);

    AccountPickerHost getTaskRunner();

    public static final class RatingToggler {
        public static <T extends DownloadEntity> void toggleRating(RatableBrowser<T> ratableBrowser, T downloadEntity, Function0<Unit> completed) {
            // Only 0 counts as unrated: 0 becomes 1, and 1 or any other value becomes 0.
            final int newRating = downloadEntity.userRating == 0 ? 1 : 0;
            downloadEntity.userRating = newRating;
            ratableBrowser.getTaskRunner().requestAccount(new RatingTokenFetcher<T>(ratableBrowser, completed, downloadEntity, newRating));

        }
    }
}
