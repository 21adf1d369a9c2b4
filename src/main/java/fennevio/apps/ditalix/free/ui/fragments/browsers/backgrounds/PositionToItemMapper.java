package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;

/**
 * Pairs each checked position with its adapter item. The position is kept so the row can be
 * removed later. The adapter is read at call time, so this must run before any row is removed.
 */
final class PositionToItemMapper
	extends Lambda<Pair<? extends Integer, ? extends DitalixBackground>>
	implements Function1<Pair<? extends Integer, ? extends Boolean>, Pair<? extends Integer, ? extends DitalixBackground>> {

	@Override
	public final Pair<Integer, DitalixBackground> invoke ( final Pair<? extends Integer, ? extends Boolean> it ) {
		return TuplesKt.to(
			(Integer) it.getFirst(),
			(DitalixBackground) this.outer.fragment.getAdapter().get(((Number) it.getFirst()).intValue())
		);
	}

	PositionToItemMapper ( final DeleteSelectedAction outer ) {
		super(1);

		this.outer = outer;
	}
	final DeleteSelectedAction outer;

}
