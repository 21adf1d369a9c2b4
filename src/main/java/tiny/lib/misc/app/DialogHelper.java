package tiny.lib.misc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Build;
import android.text.InputType;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import tiny.lib.log.Log;
import tiny.lib.misc.context.AppContext;
import tiny.lib.misc.events.ResourceLookup;
import tiny.lib.misc.events.TextUtil;

/**
 * Static helpers that build dialogs on the activity registered through setActivity. Resource
 * strings come from the static context instead.
 */
public final class DialogHelper {
    protected static Reference<Activity> activityRef;
    /**
     * Read once when the class loads and used only to look up strings, never as a dialog context.
     */
    protected static Context context = AppContext.getContext();

    @Nullable
    private static String getStringOrNull(final int resId) {
        // 0 is never a valid resource id, so it stands for "no text" and yields null.
        if (resId == 0) {
            return null;
        }
        return context.getString(resId);
    }

    public static Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public static void setActivity(final Activity activity) {
        // Held weakly so this static field does not keep a finished activity alive. Each call
        // replaces the previous activity, so it must be set again after an activity is recreated.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Helper method to create non-cancelable alert dialogs with less code.
     * 
     * @param title
     *            string
     * @param message
     *            string
     * @param listener
     *            OnClickListener for the buttons. Can be null.
     * @param buttonLabels
     *            must be an array of 2 ints to specify button labels. The first
     *            is the label of the positive button, the second the label of
     *            the negative one.
     * @return the dialog
     */
    @NonNull
    public static AlertDialog createAlertDialog(final String title, final String message, @Nullable final OnClickListener listener, @NonNull final int... buttonLabels) {
        // Uses the registered activity as the dialog context. getActivity returns null if none was
        // set or if it has been collected.
        AlertDialog.Builder b = new AlertDialog.Builder(DialogHelper.getActivity());
        b.setTitle(title).setMessage(message);
        // Back key and outside touches do not close the dialog; only a button can.
        b.setCancelable(false);
        // buttonLabels needs at least two entries, otherwise ArrayIndexOutOfBoundsException; extra
        // entries are ignored. Both buttons share one listener and are told apart by which.
        b.setPositiveButton(buttonLabels[0], listener);
        b.setNegativeButton(buttonLabels[1], listener);

        return b.create();
    }

    /**
     * Helper method to create alert dialogs with three buttons with less code.
     * 
     * @param title
     *            string
     * @param message
     *            string
     * @param cancelable
     *            whether the dialog is cancelable
     * @param listener
     *            OnClickListener for the buttons. Can be null.
     * @param buttonLabels
     *            must be an array of 3 strings to specify button labels: the
     *            positive, the negative and the neutral one, in this order.
     * @return the dialog
     */
    @NonNull
    public static AlertDialog createAlertDialogWithButtons(final String title, final String message, final boolean cancelable, @Nullable final OnClickListener listener, @NonNull final String... buttonLabels) {
        AlertDialog.Builder b = new AlertDialog.Builder(DialogHelper.getActivity());
        b.setTitle(title).setMessage(message);
        b.setCancelable(cancelable);
        // buttonLabels needs at least three entries, in positive, negative, neutral order; extra
        // entries are ignored.
        b.setPositiveButton(buttonLabels[0], listener);
        b.setNegativeButton(buttonLabels[1], listener);
        b.setNeutralButton(buttonLabels[2], listener);
        return b.create();
    }

    /**
     * Converts a standard dialog into simple input display. EditText is
     * created automatically.
     * 
     * @param dialog
     *            dialog to work on
     * @param textContent
     *            optional string to display as default text content
     * @param textHint
     *            optional string to display as text hint
     * @param inputType
     *            input type from android.text.InputType
     * @param forceKeyboard
     *            whether to force keyboard upon showing the dialog. See
     *            setSoftInputMode for details.
     * @param customView
     *            an additional custom view to add. Can be null.
     * @param callback
     *            InputDialogCallback. Can be null.
     * @param buttonListener
     *            notified with the entered text when a button closes the
     *            dialog. Can be null.
     * @return given dialog with EditText inside
     */
    @NonNull
    public static AlertDialog attachInputField(@NonNull final AlertDialog dialog, @Nullable final String textContent, @Nullable final String textHint, final int inputType, final boolean forceKeyboard, @Nullable View customView
            , @Nullable final InputDialogCallback callback, @Nullable final ButtonClickListener buttonListener) {
        final LinearLayout ll = new LinearLayout(dialog.getContext());
        // Padding is in raw pixels, not dp.
        ll.setPadding(7, 7, 7, 7);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(dialog.getContext());
        text.setInputType(inputType);
        // The EditText always comes first, with any custom view placed below it.
        ll.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (customView != null) {
            // A view that already has a parent cannot be added here (IllegalStateException). Its
            // own layout params are kept if present; otherwise it wraps its content.
            ll.addView(customView, customView.getLayoutParams() != null ? customView.getLayoutParams()
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A null or empty value leaves the field blank.
        if (!TextUtil.isEmpty(textContent)) {
            text.setText(textContent);
        }
        if (!TextUtil.isEmpty(textHint)) {
            text.setHint(textHint);
        }

        if (forceKeyboard) {
            // Set before the dialog is shown, so the keyboard opens together with it.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Replaces any view set earlier and must happen before show.
        dialog.setView(ll);
        // The buttons exist only once the dialog is shown, so their handlers are swapped here.
        // Replacing a button's View.OnClickListener bypasses AlertDialog's own handling. The
        // OnClickListener given to the builder is no longer called, and the dialog closes only
        // through the dismiss calls below. This also replaces any show listener set earlier.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface di) {
                final boolean clearOnFail = false;
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (callback != null) {
                            // Filled in before the callback runs, so it can read or change the
                            // text and reach the dialog.
                            callback.inputField = text;
                            callback.dialog = dialog;
                            // Returning false keeps the dialog open for further editing, and
                            // buttonListener is not told.
                            if (callback.onInputButton(DialogInterface.BUTTON_POSITIVE, text.getText() != null ? text.getText().toString() : null)) {
                                if (buttonListener != null) {
                                    // Notified before dismiss, with the text read again because
                                    // the callback may have changed it.
                                    buttonListener.onButtonResult(dialog, DialogInterface.BUTTON_POSITIVE, text.getText() != null ? text.getText().toString() : null);
                                }
                                dialog.dismiss();
                            } else {
                                if (clearOnFail) {
                                    text.getText().clear();
                                }
                            }
                        } else {
                            // Without a callback, every press closes the dialog.
                            if (buttonListener != null) {
                                buttonListener.onButtonResult(dialog, DialogInterface.BUTTON_POSITIVE, text.getText() != null ? text.getText().toString() : null);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                // Same flow as the positive button, reporting BUTTON_NEGATIVE.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (callback != null) {
                            callback.inputField = text;
                            callback.dialog = dialog;
                            if (callback.onInputButton(DialogInterface.BUTTON_NEGATIVE, text.getText() != null ? text.getText().toString() : null)) {
                                if (buttonListener != null) {
                                    buttonListener.onButtonResult(dialog, DialogInterface.BUTTON_NEGATIVE, text.getText() != null ? text.getText().toString() : null);
                                }
                                dialog.dismiss();
                            } else {
                                if (clearOnFail) {
                                    text.getText().clear();
                                }
                            }
                        } else {
                            if (buttonListener != null) {
                                buttonListener.onButtonResult(dialog, DialogInterface.BUTTON_NEGATIVE, text.getText() != null ? text.getText().toString() : null);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                // Same flow as the positive button, reporting BUTTON_NEUTRAL.
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (callback != null) {
                            callback.inputField = text;
                            callback.dialog = dialog;
                            if (callback.onInputButton(DialogInterface.BUTTON_NEUTRAL, text.getText() != null ? text.getText().toString() : null)) {
                                if (buttonListener != null) {
                                    buttonListener.onButtonResult(dialog, DialogInterface.BUTTON_NEUTRAL, text.getText() != null ? text.getText().toString() : null);
                                }
                                dialog.dismiss();
                            } else {
                                if (clearOnFail) {
                                    text.getText().clear();
                                }
                            }
                        } else {
                            if (buttonListener != null) {
                                buttonListener.onButtonResult(dialog, DialogInterface.BUTTON_NEUTRAL, text.getText() != null ? text.getText().toString() : null);
                            }
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Input dialog for a line of text (several lines when not single-line and lines is above 1),
     * filled with textContent and hinted with textHint; see attachInputField.
     */
    @NonNull
    public static AlertDialog createEditTextDialog(@NonNull final AlertDialog dialog, @Nullable final String textContent, @Nullable final String textHint, final int lines, final boolean singleLine, @Nullable View customView
            , @Nullable final InputDialogCallback callback, @Nullable final ButtonClickListener buttonListener) {
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (!singleLine && lines > 1) {
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        return attachInputField(dialog, textContent, textHint, inputType, false, customView, callback, buttonListener);
    }

    /**
     * This method is used to create multichoice dialogs as declaratively as
     * possible. For simple items, you can supply their string representations,
     * while checkboxes array must contain states for the aforementioned items
     * (i.e. their lengths are the same). Buttons are added automatically.
     * 
     * @param title
     *            dialog's title
     * @param items
     *            items, that appear in the dialog
     * @param checkboxes
     *            init checkboxes as checked or not
     * @param listener
     *            this listener is called upon clicking any of the checkboxes
     * @param buttonListener
     *            called when the positive or negative button is pressed
     * @param buttonTitleIds
     *            must be exactly 2 string resource ids
     * @return created dialog
     */
    @NonNull
    public static AlertDialog createMultiChoiceDialog(final String title, final String[] items, final boolean[] checkboxes, @Nullable final OnMultiChoiceClickListener listener, @Nullable final OnClickListener buttonListener
            , @NonNull final int... buttonTitleIds) {
        // checkboxes gives the initial state per item and matches items in length. The listener
        // fires on every toggle.
        AlertDialog.Builder b = new AlertDialog.Builder(DialogHelper.getActivity()).setTitle(title).setMultiChoiceItems(items, checkboxes, listener);
        // buttonTitleIds needs at least two ids; both buttons share buttonListener.
        b.setPositiveButton(buttonTitleIds[0], buttonListener);
        b.setNegativeButton(buttonTitleIds[1], buttonListener);
        return b.create();
    }

    /**
     * @param title
     *            string
     * @param message
     *            string
     * @param progressIndeterminate
     *            whether the dialog is indeterminate
     * @param cancelable
     *            whether the dialog is cancelable
     * @return the dialog
     */
    @NonNull
    public static ProgressDialog createProgressDialog(final String title, final String message, final boolean progressIndeterminate, final boolean cancelable) {
        // No maximum or progress value is set here; callers set them for determinate use.
        ProgressDialog dialog = new ProgressDialog(DialogHelper.getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(progressIndeterminate);
        return dialog;
    }

    /**
     * @param title
     *            res id of string
     * @param message
     *            res id of string
     * @param cancelable
     *            whether the dialog is cancelable
     * @return the dialog
     */
    @NonNull
    public static ProgressDialog createProgressDialogFromResources(final int title, final int message, final boolean cancelable) {
        // Always indeterminate; a 0 id yields a null title or message.
        return createProgressDialog(getStringOrNull(title), getStringOrNull(message), true, cancelable);
    }

    @NonNull
    private static HashMap<DialogInterface, View> dialogViews = new HashMap<>();

    /**
     * Callback for use with
     * {@link DialogHelper#attachInputField(AlertDialog, String, String, int, boolean, View, InputDialogCallback, ButtonClickListener)}
     * call. It is called upon pressing a dialog button in order to determine
     * whether to dismiss the dialog or keep it open. If callback does not
     * exist, dialog is dismissed upon button pressed, otherwise it needs to
     * return true.
     */
    public static abstract class InputDialogCallback {
        /**
         * Package-private and set by attachInputField just before each onInputButton call, so they
         * are null until the first press.
         */
        EditText inputField;
        AlertDialog dialog;

        /**
         * This method is called when a dialog button is pressed. You may return
         * false to continue editing. EditText can be fetched via field.
         * 
         * @param which
         *            button ID
         * @param content
         *            text content of the EditText
         * @return true if dialog can be closed
         */
        public abstract boolean onInputButton(int which, String content);
    }

    /**
     * Can be implemented by anyone who wants to have buttons processed
     * separately.
     * 
     */
    public static interface ButtonClickListener {
        /**
         * Called only when a button press closes the dialog, before dismiss. inputContent is the
         * text at that moment.
         */
        public void onButtonResult(@NonNull DialogInterface dialog, int which, @Nullable String inputContent);
    }

    /**
     * Alert dialog that delivers show, dismiss and cancel notifications once
     * per cycle and offers setButtonLabel().
     */
    public static class ExtendedAlertDialog extends AlertDialog implements OnShowListener, OnCancelListener, OnDismissListener, OnClickListener {
        /**
         * Resolved once when the class loads.
         */
        public static int alertThemeId = ResourceLookup.getResourceIdByPath(AppContext.getContext(), "com.android.internal.R.style.Theme_Dialog_Alert");
        public static int themeId;
        public static int themeAltId;

        static {
            // themeId is the theme passed to the super constructor, chosen once per process by API
            // level. Below Honeycomb both ids take alertThemeId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                themeId = 4;
                themeAltId = 5;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                themeId = 2;
                themeAltId = 3;
            } else {
                themeId = themeAltId = 0;
                try {
                    themeId = themeAltId = alertThemeId;
                } catch (Exception e) {
                    Log.e("Can't resolve android internal ids", e);
                }
            }
        }

        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;

        private OnShowListener showListener;

        private boolean showRequested;
        
        /**
         * Show clears dismissCalled and cancelCalled, and cancel or dismiss clears showCalled. So
         * each listener fires at most once per show cycle, and a cancel followed by a dismiss
         * still reports both.
         */
        private boolean showCalled;
        private boolean dismissCalled;
        private boolean cancelCalled;

        private View customView;

        public ExtendedAlertDialog(Context context) {
            this(context, (byte) 0);
        }

        public ExtendedAlertDialog(Context context, byte i) {
            // The resolved context is both passed to super and kept for the owner check below.
            super(resolveContext(context), themeId);
            context = resolveContext(context);
            // The super setters register this dialog itself. The overrides below only store caller
            // listeners, so calling them here would not hook the platform events.
            super.setOnCancelListener(this);
            super.setOnDismissListener(this);
            super.setOnShowListener(this);
            // The owner activity is set only when the resolved context is an Activity.
            if (context instanceof Activity) {
                setOwnerActivity((Activity) context);
            }
        }

        /**
         * Returns the given context if it is an activity, else the registered
         * activity, otherwise the fallback context.
         */
        @Nullable
        private static Context resolveContext(Context context) {
            if (context instanceof Activity) {
                return context;
            }
            Activity activity = DialogHelper.getActivity();
            // With an activity registered, it is used in place of a non-activity context.
            // The app context is used only when none is registered.
            if (activity != null) {
                return activity;
            }
            return AppContext.getContext();
        }

        /**
         * Listener for buttons added by setButtonLabel. It is empty, so such a button does nothing
         * beyond AlertDialog's own handling of the press.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // ignore repeated notifications until the dialog is shown again
            if (cancelCalled) {
                return;
            }
            cancelCalled = true;
            showCalled = false;
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // ignore repeated notifications until the dialog is shown again
            if (dismissCalled) {
                return;
            }
            dismissCalled = true;
            showCalled = false;            
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // ignore repeated notifications until the dialog is dismissed or cancelled
            if (showCalled) {
                return;
            }
            showCalled = true;
            dismissCalled = false;
            cancelCalled = false;            
            if (showListener != null) {
                showListener.onShow(dialog);
            }
        }

        @Override
        public void setOnCancelListener(OnCancelListener listener) {
            // Stored rather than passed on, so this dialog stays the platform listener and the
            // once-per-cycle filtering applies. The same holds for the dismiss and show setters.
            this.cancelListener = listener;
        }

        @Override
        public void setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
        }

        @Override
        public void setOnShowListener(OnShowListener listener) {
            this.showListener = listener;
        }

        @Override
        public void show() {
            if (!showRequested) {
                showRequested = true;
                getContext();
            }
            super.show();
        }

        @Override
        public void setView(View view) {
            customView = view;
            super.setView(view);
        }

        @Override
        public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            customView = view;
            super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
        }

        /**
         * Works like setButton with this dialog as the click listener.
         * 
         * @param which
         *            DialogInterface buttons
         * @param caption
         *            new label for given dialog button
         */
        public void setButtonLabel(final int which, final CharSequence caption) {
            // which is BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. This replaces any
            // earlier label and listener for that button.
            this.setButton(which, caption, this);
        }
        
    }


}
