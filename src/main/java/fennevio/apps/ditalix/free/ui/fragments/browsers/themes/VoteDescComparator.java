/*
 * Used by DeleteSelectionAction to order the selected pairs. Negating each index before an
 * ascending compare gives descending order: indices 3 and 8 compare as -3 and -8, so 8 comes
 * first.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders (index, theme) pairs by descending index.
public final class VoteDescComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues((Comparable) Integer.valueOf(-((Number) ((Pair) t).getFirst()).intValue()),
                (Comparable) Integer.valueOf(-((Number) ((Pair) t2).getFirst()).intValue()));
    }
}
