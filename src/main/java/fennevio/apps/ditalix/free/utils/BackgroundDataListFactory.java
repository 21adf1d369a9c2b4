/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * BackgroundData; it initializes JsonTypes.backgroundsListType.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.BackgroundData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class BackgroundDataListFactory extends Lambda implements Function0 {
    public static final BackgroundDataListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; backgroundsListType calls it on first access and keeps
        // the result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, BackgroundData.class);
    }

    BackgroundDataListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        BackgroundDataListFactory factory = new BackgroundDataListFactory();
        INSTANCE = factory;
    }
}
