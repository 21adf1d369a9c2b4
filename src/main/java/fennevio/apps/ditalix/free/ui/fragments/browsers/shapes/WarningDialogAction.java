/*
 * Shown instead of a direct removal when some checked shapes are in use. It warns that those items
 * can't be deleted and lets the user go ahead with the rest.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;

/**
 * Warning dialog for invalid operations.
 */
final class WarningDialogAction extends Lambda<Unit> implements Function1<ShapeDbFragment, Unit>
{
    final Function0 action;

    WarningDialogAction(final Function0 a)
    {
        super(1);
        action = a;
    }

    @Override
    public final Unit invoke(final ShapeDbFragment receiver)
    {
        AppHub.getDialogs();
        final DialogFactory.Builder builder = new DialogFactory.Builder();
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.message_items_cant_be_deleted);
        // OK runs the stored removal action through OkClickListener, which deletes only the unused
        // shapes. Cancel is given no action, so nothing is removed.
        builder.setPositiveButton(R.string.ok, new OkClickListener(this));
        builder.setNegativeLabel(R.string.cancel);
        builder.create().show();

        return Unit.INSTANCE;
    }
}
