/*
 * Stores each theme rating from the server by passing its target id and value to
 * AppPreferences.updateRating with type 3.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.model.RatingResult;

import rx.functions.Action1;

final class ThemeRatingHandler<T> implements Action1 {
    public static final ThemeRatingHandler INSTANCE = new ThemeRatingHandler();

    @Override
    public final void call(Object value) {
        RatingResult result = (RatingResult)value;
        String target = result.target;
        AppPreferences.updateRating(target, 3, result.rating);

    }
}
