/*
 * Wraps a deferred removal action so it runs against the shapes fragment without a warning dialog;
 * the fragment passed in is not used, only the stored action runs.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ConfirmedAction extends Lambda<Unit> implements Function1<ShapeDbFragment, Unit>
{
    final Function0 action;

    ConfirmedAction(Function0 f)
    {
        super(1);
        action = f;
    }

    @Override
    public final Unit invoke(final ShapeDbFragment receiver)
    {
        action.invoke();

        return Unit.INSTANCE;
    }
}
