/*
 * Shows an alert saying the selected themes cannot be deleted, with a single OK button.
 * DeleteSelectionAction runs it through runAsync when the selection holds the theme stored in the
 * preferences.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;

final class DeleteSelectionRejected extends Lambda implements Function1 {
    /**
     * Holds no state, so one shared instance serves every refusal.
     */
    public static final DeleteSelectionRejected instance = new DeleteSelectionRejected();

    @Override
    public final Object invoke(Object value) {
        Intrinsics.checkParameterIsNotNull((ThemeDbFragment) value, "$receiver");
        // Its return value is not used; the dialog is built directly with
        // DialogFactory.AlertBuilder.
        AppHub.getDialogs();
        DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
        builder.setTitle(R.string.delete_theme);
        builder.setMessage(R.string.message_theme_cant_be_deleted);
        builder.setNeutralButton(R.string.ok);
        builder.create().show();
        return Unit.INSTANCE;
    }

    DeleteSelectionRejected() {
        super(1);
    }
}
