/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * String; it initializes a lazy value in JsonMapper.JsonTypes.
 */
package fennevio.apps.ditalix.free.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class StringListFactory extends Lambda implements Function0 {
    public static final StringListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; the lazy value calls it on first access and keeps the
        // result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, String.class);
    }

    StringListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        StringListFactory factory = new StringListFactory();
        INSTANCE = factory;
    }
}
