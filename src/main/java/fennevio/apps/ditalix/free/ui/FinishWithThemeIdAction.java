/*
 * Singleton action run on a ThemePreviewActivity after a theme with no stored match has been
 * saved: it returns RESULT_OK to the caller with the preview theme's _id under "theme_id", then
 * closes the activity.
 */
package fennevio.apps.ditalix.free.ui;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class FinishWithThemeIdAction extends Lambda implements Function1 {
    public static final FinishWithThemeIdAction INSTANCE = new FinishWithThemeIdAction();

    @Override
    public final Object invoke(Object receiver) {
        ThemePreviewActivity activity = (ThemePreviewActivity) receiver;
        Intrinsics.checkParameterIsNotNull(activity, "$receiver");
        // _id is read when the action runs, after the click handler has already called update() on
        // the theme.
        activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra("theme_id", activity.getPreviewTheme()._id));

        activity.finish();
        return Unit.INSTANCE;
    }

    FinishWithThemeIdAction() {
        super(1);
    }
}
