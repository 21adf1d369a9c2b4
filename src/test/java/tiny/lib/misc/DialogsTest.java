/*
 * Builds an alert with DialogFactory.AlertBuilder without passing a context, and checks that it
 * opens on the activity ActivityTracker reports as current. The positive button has its own
 * closure and the negative one has none. A click on the negative button therefore goes to the
 * shared onButtonClick closure, together with the button's constant. The recorded click list shows
 * which closure ran for each button.
 */
package tiny.lib.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.app.ActivityTracker;
import tiny.lib.net.connectivity.DialogFactory;

/** Dialogs are built on the activity in front, and a button runs its own closure or the shared one. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void alertOnTheCurrentActivityRunsTheClosureOfTheClickedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.getCurrentActivity());
        List<String> clicks = new ArrayList<>();
        DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setPositiveButton(android.R.string.ok, dialog -> {
            clicks.add("positive");
            return Unit.INSTANCE;
        });
        builder.setNegativeButton(android.R.string.cancel);
        builder.onButtonClick(which -> {
            clicks.add("other " + which);
            return Unit.INSTANCE;
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's context wraps the activity, so the test compares the wrapper's base context
        // with the activity.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking an AlertDialog button dismisses the dialog, so it is shown again before the
        // negative button is clicked.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive", "other " + DialogInterface.BUTTON_NEGATIVE), clicks);
    }
}
