/*
 * Stores each background rating from the server by passing its target id and value to
 * AppPreferences.updateRating with type 2.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.model.RatingResult;

import rx.functions.Action1;

final class BackgroundRatingHandler<T> implements Action1 {

    public static final BackgroundRatingHandler INSTANCE = new BackgroundRatingHandler();

    @Override
    public final void call(Object value) {
        RatingResult result = (RatingResult)value;
        String target = result.target;
        AppPreferences.updateRating(target, 2, result.rating);

    }
}
