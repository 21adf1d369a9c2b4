/*
 * Stores each shape rating from the server by passing its target id and value to
 * AppPreferences.updateRating with type 1.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.model.RatingResult;

import rx.functions.Action1;

final class ShapeRatingHandler<T> implements Action1 {

    public static final ShapeRatingHandler INSTANCE = new ShapeRatingHandler();

    @Override
    public final void call(Object value) {
        RatingResult result = (RatingResult)value;
        String target = result.target;
        AppPreferences.updateRating(target, 1, result.rating);

    }
}
