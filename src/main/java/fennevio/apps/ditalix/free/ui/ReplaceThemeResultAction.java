/*
 * Singleton action run on a ThemePreviewActivity after the Replace choice: it returns RESULT_OK
 * with the preview theme's _id under "theme_id", an id that Replace has already set to the stored
 * theme's id, then finishes the activity.
 */
package fennevio.apps.ditalix.free.ui;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ReplaceThemeResultAction extends Lambda implements Function1 {
    public static final ReplaceThemeResultAction INSTANCE = new ReplaceThemeResultAction();

    @Override
    public final Object invoke(Object receiver) {
        ThemePreviewActivity activity = (ThemePreviewActivity) receiver;
        Intrinsics.checkParameterIsNotNull(activity, "$receiver");
        // setResult comes before finish() so the result is delivered to the activity that started
        // this one.
        activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra("theme_id", activity.getPreviewTheme()._id));

        activity.finish();
        return Unit.INSTANCE;
    }

    ReplaceThemeResultAction() {
        super(1);
    }
}
