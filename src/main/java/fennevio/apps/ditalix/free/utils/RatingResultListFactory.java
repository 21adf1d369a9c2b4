/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * RatingResult; it initializes JsonTypes.ratingResultListType.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.model.RatingResult;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class RatingResultListFactory extends Lambda implements Function0 {
    public static final RatingResultListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; ratingResultListType calls it on first access and keeps
        // the result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, RatingResult.class);
    }

    RatingResultListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        RatingResultListFactory factory = new RatingResultListFactory();
        INSTANCE = factory;
    }
}
