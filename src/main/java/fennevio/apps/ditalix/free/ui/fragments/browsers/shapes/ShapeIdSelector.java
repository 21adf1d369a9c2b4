/*
 * Maps a checked shape to its _id for handleItemClick. It keeps no state, so one shared INSTANCE
 * serves every call.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.data.model.DitalixShape;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShapeIdSelector extends Lambda<Integer> implements Function1<DitalixShape, Integer>
{
    public static final ShapeIdSelector INSTANCE = new ShapeIdSelector();

    @Override
    public final Integer invoke(final DitalixShape shape)
    {
        return shape._id;
    }

    ShapeIdSelector()
    {
        super(1);
    }
}
