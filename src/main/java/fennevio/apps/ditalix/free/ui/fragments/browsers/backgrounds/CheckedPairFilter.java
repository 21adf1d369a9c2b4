package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Keeps only entries whose flag is true, because a SparseBooleanArray can also hold positions
 * mapped to false.
 */
final class CheckedPairFilter
	extends Lambda<Boolean>
	implements Function1<Pair<? extends Integer, ? extends Boolean>, Boolean> {

	public static final CheckedPairFilter INSTANCE = new CheckedPairFilter();

	@Override
	public final Boolean invoke ( final Pair<? extends Integer, ? extends Boolean> it ) {
		return it.getSecond().booleanValue();
	}

	CheckedPairFilter () {
		super(1);
	}

}
