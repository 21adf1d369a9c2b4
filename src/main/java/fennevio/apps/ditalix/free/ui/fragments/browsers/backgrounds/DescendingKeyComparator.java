package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders (position, item) pairs by position, highest first.
public final class DescendingKeyComparator<T> implements Comparator<T> {

	@Override
	public final int compare ( final T o1, final T o2 ) {
		// Negating both keys reverses the order, so positions 2, 7, 4 sort as 7, 4, 2.
		return ComparisonsKt.compareValues(
			-((Number) ((Pair) o1).getFirst()).intValue(),
			-((Number) ((Pair) o2).getFirst()).intValue()
		);
	}

}
