/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * ThemeData; it initializes JsonTypes.themesListType.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.ThemeData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class ThemeDataListFactory extends Lambda implements Function0 {
    public static final ThemeDataListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; getThemesListType triggers it once and then reuses the
        // result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, ThemeData.class);
    }

    ThemeDataListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        ThemeDataListFactory factory = new ThemeDataListFactory();
        INSTANCE = factory;
    }
}
