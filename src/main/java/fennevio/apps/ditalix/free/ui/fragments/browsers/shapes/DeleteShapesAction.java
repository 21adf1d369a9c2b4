/*
 * Decides which checked shapes may be deleted and which dialog to show. It fetches themes from the
 * readable database with offset 0 and count -1. It adds the themes of the backup, active and
 * preview wallpapers when they exist. It filters the checked items through UnusedShapeFilter and
 * orders the survivors by descending list position. A RemoveShapesTask over that list goes to the
 * task's runAsync, either directly or behind a warning dialog, depending on whether the filter
 * skipped a shape in use.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.SequencesKt;

import tiny.lib.async.WeakContextTask;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;

/**
 * Collects the checked shapes that no theme uses and schedules their removal.
 */
final class DeleteShapesAction extends Lambda<Object> implements Function1<WeakContextTask, Object>
{
    final ShapeDbFragment fragment;

    DeleteShapesAction(final ShapeDbFragment f)
    {
        super(1);
        fragment = f;
    }

    @Override
    public final Object invoke(final WeakContextTask receiver)
    {
        // The filter sets this shared flag. It is read only after the list is built, because the
        // sequence filter runs lazily inside toList.
        final Ref.BooleanRef hasUsedShapes = new Ref.BooleanRef();
        hasUsedShapes.element = false;

        final ArrayList<DitalixTheme> themes = (ArrayList<DitalixTheme>) PersistentObjects.fetchAll(DitalixTheme.class,
            Db.getReadable(), 0, -1, null, null, new String[0]);

        // The wallpaper themes are added so that shapes used by the backup, active or preview
        // wallpaper count as in use even when those themes are not among the fetched ones.
        final DitalixWallpaper2 backup = DitalixWallpaper2.backupWallpaper;
        if (backup != null)
            themes.add(backup.getTheme());

        final DitalixWallpaper2 active = DitalixWallpaper2.activeWallpaper;
        if (active != null)
            themes.add(active.getTheme());

        final DitalixWallpaper2 preview = DitalixWallpaper2.previewWallpaper;
        if (preview != null)
            themes.add(preview.getTheme());

        // Descending position order lets RemoveShapesTask remove adapter entries one at a time
        // without shifting the ones still to come. For example, checked positions 2, 5 and 7 are
        // processed as 7, 5, 2.
        final List<Pair<Integer, DitalixShape>> shapes = CollectionsKt.sortedWith(
            SequencesKt.toList(SequencesKt.filter(fragment.getCheckedIndexedItems(),
                (Function1) new UnusedShapeFilter(themes, hasUsedShapes))),
            (Comparator) new ShapeIdComparator());

        final Function0 action = (Function0) new RemoveShapesTask(this, shapes);
        // Used shapes are already dropped from the list, so on the warning path only the unused
        // ones are deleted once the user accepts.
        if (hasUsedShapes.element)
        {
            return receiver.runAsync(new WarningDialogAction(action));
        }

        return receiver.runAsync(new ConfirmedAction(action));
    }
}
