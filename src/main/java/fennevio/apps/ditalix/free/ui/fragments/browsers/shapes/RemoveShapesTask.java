/*
 * Carries out an approved deletion. It finishes the fragment's action mode, hands
 * DeleteShapeFilesAction to executeOnFragment for the record and file cleanup, and removes the
 * matching rows from the fragment's adapter.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.ui.base.ActionModeFragment;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.async.AsyncKt;

final class RemoveShapesTask extends Lambda<Unit> implements Function0<Unit>
{
    final DeleteShapesAction deleteAction;

    final List<Pair<Integer, DitalixShape>> shapes;

    RemoveShapesTask(final DeleteShapesAction a, List<Pair<Integer, DitalixShape>> s)
    {
        super(0);
        deleteAction = a;
        shapes = s;
    }

    @Override
    public final Unit invoke()
    {
        ActionModeFragment.ActionModeFragmentHelper.finishActionMode(deleteAction.fragment);

        AsyncKt.executeOnFragment(deleteAction.fragment, new DeleteShapeFilesAction(this));

        // This loop relies on the shapes being in descending position order, so removing 7 before
        // 2 keeps position 2 pointing at the same item. Each remove is followed by
        // notifyItemRemoved so the view drops that exact row.
        for (Pair<Integer, DitalixShape> shape : shapes)
        {
            deleteAction.fragment.getAdapter().remove(shape.getFirst().intValue());
            deleteAction.fragment.getAdapter().notifyItemRemoved(shape.getFirst().intValue());
        }

        return Unit.INSTANCE;
    }
}
