/*
 * Carries out a confirmed deletion. It ends the action mode, hands removal of the stored themes
 * and their thumbnails to DeleteThemesTaskBody through AsyncKt.executeOnFragment, then removes
 * each selected row from the adapter. The items list is the descending-index list built by
 * DeleteSelectionAction, and DeleteThemesTaskBody reads it through the items field.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.ui.base.ActionModeFragment;

import java.util.List;

import tiny.lib.async.AsyncKt;

final class DeleteThemesTask extends Lambda implements Function0 {
    final DeleteSelectionAction owner;
    final List items;

    @Override
    public final Object invoke() {
        ActionModeFragment.ActionModeFragmentHelper.finishActionMode(this.owner.fragment);
        AsyncKt.executeOnFragment(this.owner.fragment, (Function1) new DeleteThemesTaskBody(this));
        // Each removal is followed by notifyItemRemoved for the same index; the descending order
        // keeps every later index pointing at the intended row.
        for (Pair pair : (List<Pair>) this.items) {
            this.owner.fragment.getAdapter().remove(((Number) pair.getFirst()).intValue());
            this.owner.fragment.getAdapter().notifyItemRemoved(((Number) pair.getFirst()).intValue());
        }
        return Unit.INSTANCE;
    }

    DeleteThemesTask(DeleteSelectionAction receiver$0, List list) {
        super(0);
        this.owner = receiver$0;
        this.items = list;
    }
}
