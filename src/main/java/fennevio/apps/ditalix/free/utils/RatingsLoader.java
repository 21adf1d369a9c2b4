/*
 * Given an auth token, starts three rating requests (shapes, backgrounds, themes). Each result is
 * written to local storage by the matching handler, which passes type 1, 2 or 3 to
 * AppPreferences.updateRating.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.utils.requests.ApiRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingsRequest;
import fennevio.apps.ditalix.free.utils.requests.ShapeRatingsRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingsRequest;

import kotlin.Unit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public final class RatingsLoader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final RatingsLoader INSTANCE = new RatingsLoader();

    @Override
    public final Object invoke(Object token) {

        ResourceLoader loader = ResourceLoader.INSTANCE;
        Observable shapeRatings = ResourceLoader.observeRequest((ApiRequest)(new ShapeRatingsRequest((String)token))).doOnNext((Action1) ShapeRatingHandler.INSTANCE);
        loader = ResourceLoader.INSTANCE;
        Observable backgroundRatings = ResourceLoader.observeRequest((ApiRequest)(new BackgroundRatingsRequest((String)token))).doOnNext((Action1) BackgroundRatingHandler.INSTANCE);
        loader = ResourceLoader.INSTANCE;
        // merge subscribes to all three requests at once and interleaves their results. Under Rx
        // rules the first error ends the merged stream and unsubscribes the others, so later
        // ratings from the remaining requests are skipped.
        Observable merged = Observable.merge(shapeRatings, backgroundRatings, ResourceLoader.observeRequest((ApiRequest)(new ThemeRatingsRequest((String)token))).doOnNext((Action1) ThemeRatingHandler.INSTANCE));
        rx.SubscriberBuilder subscriberBuilder = new rx.SubscriberBuilder();
        // Only an error handler is set, and it drops the error; no onNext is needed because
        // doOnNext has already stored each result.
        subscriberBuilder.onError((kotlin.jvm.functions.Function1) RatingsErrorHandler.INSTANCE);
        merged.subscribe((Subscriber)subscriberBuilder);
        return Unit.INSTANCE;
    }

    RatingsLoader() {
        super(1);
    }
}
