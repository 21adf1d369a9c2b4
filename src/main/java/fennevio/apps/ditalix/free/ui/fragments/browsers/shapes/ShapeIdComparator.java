package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders indexed items by descending position, so that removing them one by one keeps the remaining positions valid.
 */
public final class ShapeIdComparator<T> implements Comparator<T>
{
    /**
     * Negating both indices sorts in descending order. For example, positions 2, 7, 4 become 7, 4,
     * 2.
     */
    @Override
    public final int compare(final T t, final T t1)
    {
        final Pair first = (Pair) t;
        final int firstIndex = ((Number) first.getFirst()).intValue();
        final Pair second = (Pair) t1;
        final int secondIndex = ((Number) second.getFirst()).intValue();
        return ComparisonsKt.compareValues(Integer.valueOf(-firstIndex), Integer.valueOf(-secondIndex));
    }
}
