package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.util.SparseBooleanArray;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.SequencesKt;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.async.ExtensionsKt;
import tiny.lib.async.WeakContextTask;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;

/**
 * Decides which selected backgrounds may be deleted, then either warns that some are in use or
 * goes straight to deletion.
 */
final class DeleteSelectedAction
	extends Lambda<Object>
	implements Function1<WeakContextTask, Object> {

	@Override
	public final Object invoke ( final WeakContextTask receiver ) {
		Ref.BooleanRef found = new Ref.BooleanRef();
		found.element = false;

		// Every stored theme is loaded so that each selected background can be checked against all
		// of them.
		ArrayList themes = PersistentObjects.fetchAll(
			DitalixTheme.class,
			Db.getReadable(),
			0,
			-1,
			null,
			null
		);

		// Themes of the running wallpapers count as in use too
		DitalixWallpaper2 backup = DitalixWallpaper2.backupWallpaper;
		if(backup != null)
			themes.add(backup.getTheme());

		DitalixWallpaper2 active = DitalixWallpaper2.activeWallpaper;
		if(active != null)
			themes.add(active.getTheme());

		DitalixWallpaper2 preview = DitalixWallpaper2.previewWallpaper;
		if(preview != null)
			themes.add(preview.getTheme());

		SparseBooleanArray checked = this.fragment.getSelector().getSelectedItems();

		// Keep the checked positions, map them to items, drop backgrounds used by a theme, then
		// sort by position, highest first. toList runs the lazy sequence, so found is final before
		// it is read below.
		List selected = CollectionsKt.sortedWith(
			SequencesKt.toList(
				SequencesKt.filter(
					SequencesKt.map(
						SequencesKt.filter(
							ExtensionsKt.asIterable(checked),
							(Function1) CheckedPairFilter.INSTANCE
						),
						(Function1) new PositionToItemMapper(this)
					),
					(Function1) new NotThemeBackgroundFilter(themes, found)
				)
			),
			new DescendingKeyComparator()
		);

		Function0<Unit> deleteAction = new RemoveSelectedItemsAction(this, selected);

		// If every selected background is in use, selected is empty and OK only ends the action
		// mode. Either way, the delete action runs only through runAsync.
		return found.element ?
			receiver.runAsync(new WarningDialogAction(deleteAction)) :
			receiver.runAsync(new ProceedAction(deleteAction));
	}

	DeleteSelectedAction ( final BackDbFragment fragment ) {
		super(1);

		this.fragment = fragment;
	}

	final BackDbFragment fragment;
}
