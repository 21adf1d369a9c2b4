/*
 * Builds Android dialogs from mutable builder objects: callers set labels, texts and closures on a
 * builder, then call create. DialogBuilder.create asks the subclass to assemble the AlertDialog
 * through DialogHelper, then attaches the optional dismiss, cancel and show closures through the
 * listener adapters. AlertBuilder sends each button click to a closure stored per button id in a
 * SparseArray and falls back to onButtonClick. EditTextBuilder does the same for text-input
 * dialogs and adds a second map of validators that DialogHelper consults through onInputButton.
 * ProgressBuilder stands apart and builds a ProgressDialog in the same style.
 */
package tiny.lib.net.connectivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.app.DialogHelper;
import tiny.lib.misc.app.DialogHelper.InputDialogCallback;
import tiny.lib.misc.context.AppContext;

public final class DialogFactory extends DialogBuilders {
	public static DialogFactory instance;

	static {
		// Runs the private constructor once at class load, so instance is set before any use.
		new DialogFactory();
	}

	private DialogFactory() {
		super();
		instance = DialogFactory.this;
	}

	/**
	 * Holds the settings shared by alert and text dialogs; subclasses turn them into a dialog in
	 * buildDialog, and callers use create.
	 */
	public static abstract class DialogBuilder {
		String title;
		public String message;
		String positiveLabel;
		String negativeLabel;
		String neutralLabel;
		/**
		 * Fixed button ids that key the subclasses' closure maps and match the which value passed
		 * to the click callbacks.
		 */
		final int positiveButton = DialogInterface.BUTTON_POSITIVE;
		public final int negativeButton = DialogInterface.BUTTON_NEGATIVE;
		final int neutralButton = DialogInterface.BUTTON_NEUTRAL;
		Function1<? super Context, ? extends View> viewFactory;
		/**
		 * True unless a caller clears it; it is passed to DialogHelper when the dialog is built.
		 */
		boolean cancelable = true;
		private Function1<? super DialogInterface, Unit> onDismiss;
		private Function1<? super DialogInterface, Unit> onCancel;
		private Function1<? super DialogInterface, Unit> onShow;

		/**
		 * A resource id of 0 sets the title to null instead of looking up a string; the other Res
		 * setters follow the same rule.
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
		 * Alias for setTitleRes; it also takes a resource id.
		 */
		public final void setTitle(int value) {
			setTitleRes(value);
		}

		public final void setMessage(int value) {
			setMessageRes(value);
		}

		public final void setNegativeLabel(int value) {
			setNegativeRes(value);
		}

		/**
		 * Builds through the subclass first, then wraps each non-null lifecycle closure in its
		 * adapter; a null closure leaves that listener unset.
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

	public static final class EditTextBuilder extends DialogBuilder {
		public String defaultText;
		private String text;
		private boolean singleLine;
		private int lines = 1;
		/**
		 * Per-button actions keyed by button id; each one receives the dialog and the entered
		 * text.
		 */
		public SparseArray<Function2<DialogInterface, String, Unit>> buttonClosures = new SparseArray();
		/**
		 * Per-button validators keyed by button id; a validator's boolean result is what
		 * onInputButton returns to DialogHelper.
		 */
		SparseArray<Function2<InputDialogCallback, String, Boolean>> validatorClosures = new SparseArray();
		/**
		 * Fallbacks for buttons with no entry in the maps above; unlike those entries, they also
		 * receive the button id.
		 */
		Function3<? super InputDialogCallback, ? super Integer, ? super String, Boolean> onValidate;
		Function3<? super DialogInterface, ? super Integer, ? super String, Unit> onTextButtonClick;

		/**
		 * Sets the positive label and registers closure as that button's action, replacing any
		 * earlier one.
		 */
		public final void setPositiveTextButton(int value,
				Function2<? super DialogInterface, ? super String, Unit> closure) {
			Intrinsics.checkParameterIsNotNull(closure, "closure");
			setPositiveRes(value);
			buttonClosures.put(super.positiveButton, (Function2<DialogInterface, String, Unit>) closure);
		}

		/**
		 * Sets the initial text from the message_new_theme string; buildDialog passes it alongside
		 * defaultText.
		 */
		public final void useNewThemeMessage() {
			text = AppContext.getString(R.string.message_new_theme);
		}

		@Override
		protected final AlertDialog buildDialog() {
			String title = super.title;
			String message = super.message;
			boolean cancelable = super.cancelable;
			String[] buttons = new String[] { super.positiveLabel, negativeLabel,
					neutralLabel };
			Function1<? super Context, ? extends View> factory = viewFactory;
			// The base alert gets a null click listener; button input goes through the two
			// callbacks passed to createEditTextDialog below, and the labels go in the order
			// positive, negative, neutral.
			AlertDialog base = DialogHelper.createAlertDialogWithButtons(title,
					message, cancelable, null, buttons);
			View view = null;
			// The custom view is built from the base dialog's context; without a factory, view
			// stays null and is passed as null.
			if (factory != null) {
				Context context = base.getContext();
				Intrinsics.checkExpressionValueIsNotNull(context, "base.context");
				view = (View) factory.invoke(context);
			}

			final AlertDialog dialog = DialogHelper.createEditTextDialog(base,
					defaultText, text, lines, singleLine, view,
					new InputDialogCallback() {
						@Override
						public final boolean onInputButton(int which,
								String input) {
							Function2<InputDialogCallback, String, Boolean> closure = (Function2<InputDialogCallback, String, Boolean>) validatorClosures
									.get(which);
							if (closure != null) {
								if (input == null) {
									input = "";
								}

								return ((Boolean) closure.invoke(this, input))
										.booleanValue();
							} else {
								Function3<? super InputDialogCallback, ? super Integer, ? super String, Boolean> callback = onValidate;
								if (callback != null) {
									if (input == null) {
										input = "";
									}

									return ((Boolean) callback.invoke(this,
											Integer.valueOf(which), input))
											.booleanValue();
								}
							}

							// With neither a validator nor onValidate, every input is accepted.
							return true;
						}
					}, new DialogHelper.ButtonClickListener() {
						@Override
						public final void onButtonResult(
								DialogInterface dialog, int which, String input) {
							Intrinsics.checkParameterIsNotNull(dialog, "dialog");
							Function2<DialogInterface, String, Unit> closure = (Function2<DialogInterface, String, Unit>) buttonClosures
									.get(which);
							if (closure != null) {
								if (input == null) {
									input = "";
								}

								closure.invoke(dialog, input);
							} else {
								Function3<? super DialogInterface, ? super Integer, ? super String, Unit> callback = onTextButtonClick;
								if (callback != null) {
									if (input == null) {
										input = "";
									}

									callback.invoke(dialog, Integer.valueOf(which), input);
								}
							}

						}
					});
			// Throws if DialogHelper returned null; the long string is only the error message.
			Intrinsics.checkExpressionValueIsNotNull(dialog, "DialogHelper.createEditText\u2026        }\n\n            })");
			return dialog;
		}
	}

	public static class AlertBuilder extends DialogBuilder {
		/**
		 * Per-button click closures keyed by button id; onButtonClick handles any button that has
		 * none.
		 */
		SparseArray<Function1<DialogInterface, Unit>> buttonClosures = new SparseArray();
		public Function2<? super DialogInterface, ? super Integer, Unit> onButtonClick;

		/**
		 * Sets the positive label and registers its closure; a later call for the same button
		 * replaces it.
		 */
		public final void setPositiveButton(int resId,
				Function1<? super DialogInterface, Unit> closure) {
			Intrinsics.checkParameterIsNotNull(closure, "closure");
			setPositiveRes(resId);
			buttonClosures.put(super.positiveButton, (Function1<DialogInterface, Unit>) closure);
		}

		public final void setNegativeButton(int resId,
				Function1<? super DialogInterface, Unit> closure) {
			Intrinsics.checkParameterIsNotNull(closure, "closure");
			setNegativeRes(resId);
			buttonClosures.put(super.negativeButton, (Function1<DialogInterface, Unit>) closure);
		}

		/** A negative button that only closes the dialog. */
		public final void setNegativeButton(int resId) {
			setNegativeRes(resId);
		}

		/** A neutral button that only closes the dialog. */
		public final void setNeutralButton(int resId) {
			neutralLabel = resId != 0 ? AppContext.getString(resId) : null;
		}

		/** The click handler of every button without its own closure, told which button. */
		public final void onButtonClick(final Function1<? super Integer, Unit> block) {
			// Adapts the one-argument block to the two-argument field by dropping the dialog and
			// passing only the button id.
			onButtonClick = (dialog, which) -> block.invoke(which);
		}

		public final void setNeutralButton(int resId,
				Function1<? super DialogInterface, Unit> closure) {
			Intrinsics.checkParameterIsNotNull(closure, "closure");
			// Sets the neutral label directly, with the same rule that 0 gives null.
			neutralLabel = resId != 0 ? AppContext
					.getString(resId) : null;
			buttonClosures.put(super.neutralButton, (Function1<DialogInterface, Unit>) closure);
		}

		@Override
		public final AlertDialog buildDialog() {
			String title = super.title;
			String message = super.message;
			boolean cancelable = super.cancelable;
			// One listener serves every button, and the button's own closure wins. For example,
			// with only setPositiveButton(res, c), a negative press reaches onButtonClick with
			// BUTTON_NEGATIVE, or does nothing if that field is null.
			DialogInterface.OnClickListener postCreate = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					Intrinsics.checkParameterIsNotNull(dialog, "dialog");
					Function1<DialogInterface, Unit> closure = (Function1<DialogInterface, Unit>) buttonClosures
							.get(which);
					if (closure != null) {
						closure.invoke(dialog);
					} else {
						Function2<? super DialogInterface, ? super Integer, Unit> clickListener = onButtonClick;
						if (clickListener != null) {
							clickListener.invoke(dialog, Integer.valueOf(which));
						}
					}

				}
			};
			// The order is positive, negative, neutral; any label never set is passed as null.
			String[] buttons = new String[] { super.positiveLabel, negativeLabel,
					neutralLabel };
			AlertDialog alertDialog = DialogHelper.createAlertDialogWithButtons(
					title, message, cancelable, postCreate, buttons);
			Intrinsics.checkExpressionValueIsNotNull(alertDialog,
					"DialogHelper.createAlertDia\u2026itive, negative, neutral)");
			return alertDialog;
		}
	}

	/** The alert builder under its short name. */
	public static final class Builder extends AlertBuilder {
	}

	/**
	 * Builds progress dialogs and is not a DialogBuilder; by default it gives an indeterminate,
	 * cancelable dialog with style 0, which is STYLE_SPINNER.
	 */
	public static final class ProgressBuilder {
		private String title;
		public String message;
		public boolean indeterminate = true;
		public boolean cancelable = true;
		private int style;

		/**
		 * Derived from style: it is true only for STYLE_HORIZONTAL, and setting it false stores
		 * STYLE_SPINNER.
		 */
		public final boolean getHorizontalStyle() {
			return style == ProgressDialog.STYLE_HORIZONTAL;
		}

		public final void setHorizontalStyle(boolean value) {
			style = value ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER;
		}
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
			ProgressDialog dialog = DialogHelper.createProgressDialog(title,
					message, indeterminate, cancelable);
			// Applies the builder's style after DialogHelper creates the dialog; the lifecycle
			// closures are then attached as in DialogBuilder.create.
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

			Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
			return dialog;
		}
	}
}
