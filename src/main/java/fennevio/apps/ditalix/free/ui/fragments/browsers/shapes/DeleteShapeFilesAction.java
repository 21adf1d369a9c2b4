/*
 * Performs the storage side of shape removal for the list held by a RemoveShapesTask, working
 * through each (position, shape) pair in the task's order.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.utils.FileUtils;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.async.WeakContextTask;

final class DeleteShapeFilesAction extends Lambda<Unit> implements Function1<WeakContextTask, Unit>
{
    final RemoveShapesTask task;

    DeleteShapeFilesAction(final RemoveShapesTask t)
    {
        super(1);
        task = t;
    }

    @Override
    public final Unit invoke(final WeakContextTask receiver)
    {
        // The receiver task is not used. For each shape, delete is called on the shape object
        // first, and then FileUtils removes the files tied to that shape.
        for (Pair<Integer, DitalixShape> shape : task.shapes)
        {
            shape.getSecond().delete();
            FileUtils.deleteShapeFiles(shape.getSecond());
        }

        return Unit.INSTANCE;
    }
}
