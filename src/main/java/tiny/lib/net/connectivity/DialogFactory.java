package tiny.lib.net.connectivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;

import b.Unit;
import b.e.a.Function1;
import b.e.a.Function2;
import b.e.a.Function3;
import b.e.b.Intrinsics;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.app.ExDialogs;
import tiny.lib.misc.app.ExDialogs.InputDialogCallback;
import tiny.lib.misc.context.AppContext;

/**
 * Holds the dialog builders. The static block sets instance when the class loads.
 */
public final class DialogFactory {
	public static DialogFactory instance;

	static {
		new DialogFactory();
	}

	private DialogFactory() {
		super();
		instance = DialogFactory.this;
	}

	/**
	 * Collects the title, message, labels and listeners. create() then asks the subclass for the
	 * dialog and attaches only the listeners that are set.
	 */
	public static abstract class DialogBuilder {
		String title;
		public String message;
		String positiveLabel;
		String negativeLabel;
		String neutralLabel;
		/**
		 * These hold the DialogInterface button constants, so click callbacks can look up closures
		 * by the which value they receive.
		 */
		final int positiveButton = DialogInterface.BUTTON_POSITIVE;
		public final int negativeButton = DialogInterface.BUTTON_NEGATIVE;
		final int neutralButton = DialogInterface.BUTTON_NEUTRAL;
		Function1<? super Context, ? extends View> viewFactory;
		boolean cancelable = true;
		private Function1<? super DialogInterface, Unit> onDismiss;
		private Function1<? super DialogInterface, Unit> onCancel;
		private Function1<? super DialogInterface, Unit> onShow;

		/**
		 * A resource id of 0 sets the field to null instead of looking up a string. The other
		 * label setters follow the same rule.
		 */
		public final void setTitleRes(int value) {
			title = value != 0 ? AppContext.getString(value)
					: null;
		}

		public final void setMessageRes(int value) {
			message = value != 0 ? AppContext.getString(value)
					: null;
		}

		public final void setPositiveRes(int value) {
			positiveLabel = (value != 0) ? AppContext
					.getString(value) : null;
		}

		public final void setNegativeRes(int value) {
			negativeLabel = (value != 0) ? AppContext
					.getString(value) : null;
		}

		/**
		 * Listeners are attached only after buildDialog returns, and any that are unset are
		 * skipped.
		 */
		public final AlertDialog create() {
			AlertDialog dialog = (AlertDialog) buildDialog();
			Function1<? super DialogInterface, Unit> closure = onDismiss;
			if (closure != null) {
				final Function1 closure1 = closure;
				dialog.setOnDismissListener(new DialogDismissListener(closure1));
			}

			Function1 closure2 = onCancel;
			if (closure2 != null) {
				dialog.setOnCancelListener(new DialogCancelListener(closure2));
			}

			closure2 = onShow;
			if (closure2 != null) {
				dialog.setOnShowListener(new DialogShowListener(closure2));
			}

			return dialog;
		}
		
		protected abstract AlertDialog buildDialog();
	}

	/**
	 * Builds a text-input dialog. A closure registered for a button takes precedence over the
	 * shared onValidate and onTextButtonClick callbacks.
	 */
	public static final class EditTextBuilder extends DialogBuilder {
		public String defaultText;
		private String text;
		private boolean singleLine;
		private int lines = 1;
		public SparseArray<Function2<DialogInterface, String, Unit>> textButtonClosures = new SparseArray();
		SparseArray<Function2<InputDialogCallback, String, Boolean>> validatorClosures = new SparseArray();
		Function3<? super InputDialogCallback, ? super Integer, ? super String, Boolean> onValidate;
		Function3<? super DialogInterface, ? super Integer, ? super String, Unit> onTextButtonClick;

		/**
		 * Sets the positive label and stores the closure under BUTTON_POSITIVE, replacing any
		 * closure stored there before.
		 */
		public final void setPositiveTextButton(int value,
				Function2<? super DialogInterface, ? super String, Unit> closure) {
			Intrinsics.b(closure, "closure");
			setPositiveRes(value);
			textButtonClosures.put(super.positiveButton, (Function2<DialogInterface, String, Unit>) closure);
		}

		public final void useNewThemeMessage() {
			text = AppContext.getString(R.string.message_new_theme);
		}

		@Override
		protected final AlertDialog buildDialog() {
			String title = super.title;
			String message = super.message;
			boolean cancelable = super.cancelable;
			// Labels go in the order positive, negative, neutral. Any label that is unset stays
			// null in the array.
			String[] buttons = new String[] { super.positiveLabel, negativeLabel,
					neutralLabel };
			Function1<? super Context, ? extends View> factory = viewFactory;
			// The base dialog is built first, so the view factory receives the dialog's own
			// context.
			AlertDialog base = ExDialogs.createAlertDialogWithButtons(title,
					message, cancelable, null, buttons);
			View view = null;
			if (factory != null) {
				Context context = base.getContext();
				Intrinsics.a(context, "base.context");
				view = (View) factory.invoke(context);
			}

			final AlertDialog dialog = ExDialogs.createEditTextDialog(base,
					defaultText, text, lines, singleLine, view,
					new InputDialogCallback() {
						@Override
						protected final boolean onInputButton(int which,
								String input) {
							// The closure for this button decides first, and onValidate decides
							// otherwise. With neither set, the input is accepted by returning
							// true. A null input becomes an empty string before either is called.
							Function2<InputDialogCallback, String, Boolean> closure = (Function2<InputDialogCallback, String, Boolean>) validatorClosures
									.get(which);
							if (closure != null) {
								if (input == null) {
									input = "";
								}

								return ((Boolean) closure.a(this, input))
										.booleanValue();
							} else {
								Function3<? super InputDialogCallback, ? super Integer, ? super String, Boolean> callback = onValidate;
								if (callback != null) {
									if (input == null) {
										input = "";
									}

									return ((Boolean) callback.a(this,
											Integer.valueOf(which), input))
											.booleanValue();
								}
							}

							return true;
						}
					}, new ExDialogs.ButtonClickListener() {
						@Override
						public final void onButtonResult(
								DialogInterface dialog, int which, String input) {
							Intrinsics.b(dialog, "dialog");
							// Uses the same order as validation: the button's closure first, then
							// onTextButtonClick. A null input is passed on as an empty string.
							Function2<DialogInterface, String, Unit> closure = (Function2<DialogInterface, String, Unit>) textButtonClosures
									.get(which);
							if (closure != null) {
								if (input == null) {
									input = "";
								}

								closure.a(dialog, input);
							} else {
								Function3<? super DialogInterface, ? super Integer, ? super String, Unit> callback = onTextButtonClick;
								if (callback != null) {
									if (input == null) {
										input = "";
									}

									callback.a(dialog, Integer.valueOf(which), input);
								}
							}

						}
					});
			Intrinsics.a(dialog, "ExDialogs.createEditText\u2026        }\n\n            })");
			return dialog;
		}
	}

	/**
	 * Builds a plain alert. buttonClosures maps DialogInterface button constants to the closures
	 * they run.
	 */
	public static final class AlertBuilder extends DialogBuilder {
		SparseArray<Function1<DialogInterface, Unit>> buttonClosures = new SparseArray();
		public Function2<? super DialogInterface, ? super Integer, Unit> onButtonClick;

		public final void setPositiveButton(int resId,
				Function1<? super DialogInterface, Unit> closure) {
			Intrinsics.b(closure, "closure");
			setPositiveRes(resId);
			buttonClosures.put(super.positiveButton, (Function1<DialogInterface, Unit>) closure);
		}

		public final void setNegativeButton(int resId,
				Function1<? super DialogInterface, Unit> closure) {
			Intrinsics.b(closure, "closure");
			setNegativeRes(resId);
			buttonClosures.put(super.negativeButton, (Function1<DialogInterface, Unit>) closure);
		}

		public final void setNeutralButton(int resId,
				Function1<? super DialogInterface, Unit> closure) {
			Intrinsics.b(closure, "closure");
			neutralLabel = resId != 0 ? AppContext
					.getString(resId) : null;
			buttonClosures.put(super.neutralButton, (Function1<DialogInterface, Unit>) closure);
		}

		@Override
		public final AlertDialog buildDialog() {
			String title = super.title;
			String message = super.message;
			boolean cancelable = super.cancelable;
			// One listener handles every button. A closure registered for which runs alone;
			// otherwise onButtonClick receives which.
			DialogInterface.OnClickListener postCreate = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					Intrinsics.b(dialog, "dialog");
					Function1<DialogInterface, Unit> closure = (Function1<DialogInterface, Unit>) buttonClosures
							.get(which);
					if (closure != null) {
						closure.invoke(dialog);
					} else {
						Function2<? super DialogInterface, ? super Integer, Unit> clickListener = onButtonClick;
						if (clickListener != null) {
							clickListener.a(dialog, Integer.valueOf(which));
						}
					}

				}
			};
			String[] buttons = new String[] { super.positiveLabel, negativeLabel,
					neutralLabel };
			AlertDialog alertDialog = ExDialogs.createAlertDialogWithButtons(
					title, message, cancelable, postCreate, buttons);
			Intrinsics.a(alertDialog,
					"ExDialogs.createAlertDia\u2026itive, negative, neutral)");
			return alertDialog;
		}
	}

	/**
	 * Kept apart from DialogBuilder. It builds a ProgressDialog that is indeterminate and
	 * cancelable by default, and has its own listeners.
	 */
	public static final class ProgressBuilder {
		private String title;
		public String message;
		public boolean indeterminate = true;
		public boolean cancelable = true;
		private int style;
		private Function1<? super DialogInterface, Unit> onDismiss;
		private Function1<? super DialogInterface, Unit> onCancel;
		private Function1<? super DialogInterface, Unit> onShow;

		public final void setDefaultTitle() {
			title = AppContext.getString(R.string.title_working);
		}

		public final void setMessageRes(int value) {
			message = value != 0 ? AppContext.getString(value)
					: null;
		}

		public final ProgressDialog create() {
			ProgressDialog dialog = ExDialogs.createProgressDialog(title,
					message, cancelable, indeterminate);
			dialog.setProgressStyle(style);
			final Function1<? super DialogInterface, Unit> closure = onDismiss;
			if (closure != null) {
				dialog.setOnDismissListener(new ProgressDismissListener(closure));
			}

			Function1 closure2 = onCancel;
			if (closure2 != null) {
				dialog.setOnCancelListener(new ProgressCancelListener(closure2));
			}

			closure2 = onShow;
			if (closure2 != null) {
				dialog.setOnShowListener(new ProgressShowListener(closure2));
			}

			Intrinsics.a(dialog, "dialog");
			return dialog;
		}
	}
}
