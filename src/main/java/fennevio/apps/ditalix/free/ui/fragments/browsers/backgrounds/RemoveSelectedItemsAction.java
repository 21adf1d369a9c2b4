package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.ui.base.ActionModeFragment;

import java.util.List;

import tiny.lib.async.AsyncKt;

/**
 * Ends the action mode, starts deleting the stored data, and removes the matching rows from the
 * adapter.
 */
final class RemoveSelectedItemsAction
	extends Lambda<Unit>
	implements Function0<Unit> {
	final List selected;

	RemoveSelectedItemsAction ( final DeleteSelectedAction outer, final List selected ) {
		super(0);

		this.outer = outer;
		this.selected = selected;
	}
	final DeleteSelectedAction outer;

	@Override
	public final Unit invoke () {
		ActionModeFragment.ActionModeFragmentHelper.finishActionMode(this.outer.fragment);

		// The records and files are deleted by DeleteBackgroundsTransaction; this method only
		// updates the adapter.
		AsyncKt.executeOnFragment(this.outer.fragment, new DeleteBackgroundsTransaction(this));

		// selected is sorted by position, highest first, so each removal leaves the remaining
		// positions valid. With 2 and 5 selected, removing 5 first keeps 2 in place.
		for(Pair pair: (List<Pair>) this.selected) {
			this.outer.fragment.getAdapter().remove(((Number) pair.getFirst()).intValue());
			this.outer.fragment.getAdapter().notifyItemRemoved(((Number) pair.getFirst()).intValue());
		}

		return Unit.INSTANCE;
	}

}
