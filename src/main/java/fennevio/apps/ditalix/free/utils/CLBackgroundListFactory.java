/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * CLBackgroundData; it initializes JsonTypes.clBackgroundListType.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.model.CLBackgroundData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class CLBackgroundListFactory extends Lambda implements Function0 {
    public static final CLBackgroundListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; clBackgroundListType calls it on first access and keeps
        // the result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, CLBackgroundData.class);
    }

    CLBackgroundListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        CLBackgroundListFactory factory = new CLBackgroundListFactory();
        INSTANCE = factory;
    }
}
