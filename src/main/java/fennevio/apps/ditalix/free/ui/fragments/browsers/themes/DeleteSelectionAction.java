/*
 * Runs after the user confirms deleting the checked themes. It collects the checked (index, theme)
 * pairs, sorts them by descending index, and then either shows a refusal dialog or schedules the
 * deletion. Either way, a callback is passed to context.runAsync, which hands that callback the
 * fragment. The sorted list travels into DeleteThemesTask, which removes adapter rows and, through
 * DeleteThemesTaskBody, deletes the stored themes.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.AppPreferences;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tiny.lib.async.WeakContextTask;

final class DeleteSelectionAction extends Lambda implements Function1 {
    /**
     * The fragment whose checked items are deleted; DeleteThemesTask reaches it again through its
     * owner field.
     */
    final ThemeDbFragment fragment;

    @Override
    public final Object invoke(Object value) {
        WeakContextTask context = (WeakContextTask) value;
        Intrinsics.checkParameterIsNotNull(context, "$receiver");
        // Deletion is refused when the selection contains the theme stored in the preferences.
        List list;
        // Descending index order matters to DeleteThemesTask, which removes adapter rows one at a
        // time. With indices 2, 5 and 7 it removes 7, then 5, then 2, so no removal shifts a row
        // still waiting to be removed. list and list1 are the same sorted list.
        List list1 = list = CollectionsKt.sortedWith(SequencesKt.toList(this.fragment.getCheckedIndexedItems()), (Comparator) new VoteDescComparator());
        Iterator iterator = ((Iterable) list).iterator();
        Object match;
        // Linear search for the first pair whose theme _id equals the stored theme id; match stays
        // null when nothing matches, including on an empty selection.
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
        } while ((((DitalixTheme) ((Pair) match).getSecond())._id == AppPreferences.INSTANCE.getThemeId() ? 1 : 0) == 0);

        if (match != null) {
            return context.runAsync((Function1) DeleteSelectionRejected.instance);
        }
        Function0 task = (Function0) new DeleteThemesTask(this, list1);
        return context.runAsync((Function1) new DeleteSelectionCallback(task));
    }

    DeleteSelectionAction(ThemeDbFragment receiver$0) {
        super(1);
        this.fragment = receiver$0;
    }
}
