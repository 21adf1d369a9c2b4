package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.utils.FileUtils;

import java.util.Iterator;

import tiny.lib.async.WeakContextTask;

/**
 * Deletes the stored record of each selected background, then its files, one background at a time.
 */
final class DeleteBackgroundsTransaction
	extends Lambda<Unit>
	implements Function1<WeakContextTask, Unit> {
	final RemoveSelectedItemsAction outer;

	@Override
	public final Unit invoke ( final WeakContextTask receiver ) {
		Iterator iterator = this.outer.selected.iterator();

		while(iterator.hasNext()) {
			Pair pair = (Pair) iterator.next();
			((DitalixBackground) pair.getSecond()).delete();
			FileUtils.deleteBackgroundFiles((DitalixBackground) pair.getSecond());
		}

		return Unit.INSTANCE;
	}

	DeleteBackgroundsTransaction ( final RemoveSelectedItemsAction outer ) {
		super(1);

		this.outer = outer;
	}

}
