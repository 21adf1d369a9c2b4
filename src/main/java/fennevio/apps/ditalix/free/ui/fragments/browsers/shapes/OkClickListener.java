/*
 * Runs when the user presses OK in the warning dialog. It invokes the removal action that
 * WarningDialogAction stores, so only the shapes that passed the usage filter are deleted.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Action to be performed if shape is used.
 */
final class OkClickListener extends Lambda<Unit> implements Function1<DialogInterface, Unit>
{
    private final WarningDialogAction warningAction;

    OkClickListener(final WarningDialogAction t)
    {
        super(1);
        warningAction = t;
    }

    @Override
    public final Unit invoke(final DialogInterface it)
    {
        warningAction.action.invoke();

        return Unit.INSTANCE;
    }
}
