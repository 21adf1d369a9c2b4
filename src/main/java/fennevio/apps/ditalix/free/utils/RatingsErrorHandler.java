/*
 * Error callback for the ratings load; it discards the error and returns Unit, so a failed request
 * ends quietly.
 */
package fennevio.apps.ditalix.free.utils;

import kotlin.Unit;

/**
 * Ignores errors while loading ratings.
 */
final class RatingsErrorHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final RatingsErrorHandler INSTANCE = new RatingsErrorHandler();

    @Override
    public final Object invoke(Object error) {
        return Unit.INSTANCE;
    }

    RatingsErrorHandler() {
        super(1);
    }
}
