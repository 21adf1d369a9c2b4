/*
 * Handles the Yes button of the save prompt. A new theme is saved at once, while a stored theme
 * gets a second dialog offering to overwrite it or save a renamed copy. Overwrite saves the same
 * object. Rename runs a task that computes a suggested name, then shows a text dialog whose Save
 * stores a copy under the typed name and whose Cancel reports Cancelled. Each nested step reaches
 * the activity, theme and done callback through a reference to the step that created it.
 */
package fennevio.apps.ditalix.free.ui;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import tiny.lib.async.AsyncKt;
import tiny.lib.async.WeakContextTask;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;

final class SaveConfirmAction extends Lambda implements Function1 {
	final MainActivity activity;
	final int messageRes;
	final DitalixTheme theme;
	/**
	 * Receives the final SaveChoice; it is passed unchanged into saveTheme or invoked directly on
	 * cancel.
	 */
	final Function1 done;

	SaveConfirmAction(MainActivity activity, int messageRes, DitalixTheme theme, Function1 done) {
		super(1);
		this.activity = activity;
		this.messageRes = messageRes;
		this.theme = theme;
		this.done = done;
	}

	@Override
	public final Object invoke(Object dialog) {
		Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "$receiver");
		if (!theme.isNew()) {
			// A stored theme is either overwritten or saved as a copy under a new name
			AppHub.initDialogs();
			DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
			builder.setTitleRes(R.string.title_theme_overwrite);
			builder.setMessageRes(R.string.message_theme_overwrite);
			builder.setPositiveButton(R.string.overwrite, new OverwriteAction(this));
			builder.setNegativeButton(R.string.rename, new RenameAction(this));
			builder.create().show();
		} else {
			// New themes skip the overwrite question.
			activity.saveTheme(theme, done);
		}
		return Unit.INSTANCE;
	}

	static final class OverwriteAction extends Lambda implements Function1 {
		final SaveConfirmAction action;

		OverwriteAction(SaveConfirmAction action) {
			super(1);
			this.action = action;
		}

		@Override
		public final Object invoke(Object dialog) {
			Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "$receiver");
			// Saves the original object, so its stored row is replaced.
			action.activity.saveTheme(action.theme, action.done);
			return Unit.INSTANCE;
		}
	}

	static final class RenameAction extends Lambda implements Function1 {
		final SaveConfirmAction action;

		RenameAction(SaveConfirmAction action) {
			super(1);
			this.action = action;
		}

		@Override
		public final Object invoke(Object dialog) {
			Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "$receiver");
			MainActivity activity = action.activity;
			DitalixTheme theme = action.theme;
			Function1 done = action.done;
			Intrinsics.checkParameterIsNotNull(theme, "theme");
			Intrinsics.checkParameterIsNotNull(done, "done");
			// The suggested name is computed inside a context task, because getThemeDisplayName
			// queries the store.
			AsyncKt.executeOnContext(activity, new RenameTask(activity, theme, done));
			return Unit.INSTANCE;
		}
	}

	static final class RenameTask extends Lambda implements Function1 {
		final MainActivity activity;
		final DitalixTheme theme;
		final Function1 done;

		RenameTask(MainActivity activity, DitalixTheme theme, Function1 done) {
			super(1);
			this.activity = activity;
			this.theme = theme;
			this.done = done;
		}

		@Override
		public final Object invoke(Object o) {
			WeakContextTask receiver = (WeakContextTask) o;
			Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
			String defaultName = MainActivity.getThemeDisplayName(theme);
			// runAsync hands the dialog step the activity as its receiver.
			return receiver.runAsync(new RenameDialog(this, defaultName));
		}
	}

	static final class RenameDialog extends Lambda implements Function1 {
		final RenameTask task;
		final String defaultName;

		RenameDialog(RenameTask task, String defaultName) {
			super(1);
			this.task = task;
			this.defaultName = defaultName;
		}

		@Override
		public final Object invoke(Object o) {
			MainActivity activity = (MainActivity) o;
			Intrinsics.checkParameterIsNotNull(activity, "$receiver");
			AppHub.initDialogs();
			DialogFactory.EditTextBuilder builder = new DialogFactory.EditTextBuilder();
			builder.setTitleRes(R.string.title_new_theme);
			builder.useNewThemeMessage();
			builder.defaultText = defaultName;
			builder.setPositiveTextButton(R.string.save, new SaveCopyAction(this, activity));
			Function2<DialogInterface, String, Unit> closure = new CancelAction(this, activity);
			Intrinsics.checkParameterIsNotNull(closure, "closure");
			builder.setNegativeRes(R.string.cancel);
			// The cancel closure is stored in buttonClosures keyed by builder.negativeButton,
			// which is read after setNegativeRes.
			builder.buttonClosures.put(builder.negativeButton, closure);
			builder.create().show();
			return Unit.INSTANCE;
		}
	}

	static final class SaveCopyAction extends Lambda implements Function2 {
		final RenameDialog dialog;
		final MainActivity activity;

		SaveCopyAction(RenameDialog dialog, MainActivity activity) {
			super(2);
			this.dialog = dialog;
			this.activity = activity;
		}

		@Override
		public final Object invoke(Object o, Object o1) {
			DialogInterface dialogInterface = (DialogInterface) o;
			String name = (String) o1;
			Intrinsics.checkParameterIsNotNull(dialogInterface, "$receiver");
			Intrinsics.checkParameterIsNotNull(name, "it");
			// Copy of the theme passed to confirmSaveTheme, with _id -1 and the typed name; the
			// original object is not saved.
			DitalixTheme theme = new DitalixTheme(dialog.task.theme);
			theme._id = -1;
			theme.name = name;
			activity.saveTheme(theme, dialog.task.done);
			return Unit.INSTANCE;
		}
	}

	static final class CancelAction extends Lambda implements Function2 {
		final RenameDialog dialog;
		final MainActivity activity;

		CancelAction(RenameDialog dialog, MainActivity activity) {
			super(2);
			this.dialog = dialog;
			this.activity = activity;
		}

		@Override
		public final Object invoke(Object o, Object o1) {
			Intrinsics.checkParameterIsNotNull((DialogInterface) o, "$receiver");
			// Reports Cancelled, so promptSaveTheme keeps edit mode open.
			dialog.task.done.invoke(MainActivity.SaveChoice.Cancelled);
			return Unit.INSTANCE;
		}
	}
}
