/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * AlphaCodersCategory; it initializes a lazy value in JsonMapper.JsonTypes.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.model.AlphaCodersCategory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class AlphaCodersCategoryListFactory extends Lambda implements Function0 {
    public static final AlphaCodersCategoryListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; the lazy value in JsonTypes calls it on first access and
        // caches the result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, AlphaCodersCategory.class);
    }

    AlphaCodersCategoryListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        AlphaCodersCategoryListFactory factory = new AlphaCodersCategoryListFactory();
        INSTANCE = factory;
    }
}
