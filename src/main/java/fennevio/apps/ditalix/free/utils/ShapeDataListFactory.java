/*
 * Shared zero-argument function that builds the Jackson collection type for an ArrayList of
 * ShapeData; it initializes JsonTypes.shapesListType.
 */
package fennevio.apps.ditalix.free.utils;

import fennevio.apps.ditalix.free.data.ShapeData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class ShapeDataListFactory extends Lambda implements Function0 {
    public static final ShapeDataListFactory INSTANCE;

    @Override
    public final Object invoke() {
        // Builds a new type on each call; getShapesListType triggers it once and then reuses the
        // result.
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, ShapeData.class);
    }

    ShapeDataListFactory() {
        // 0 is the arity, matching invoke's lack of arguments.
        super(0);
    }

    static {
        ShapeDataListFactory factory = new ShapeDataListFactory();
        INSTANCE = factory;
    }
}
