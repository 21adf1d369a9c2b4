package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Runs the delete action with no dialog. Used when no selected background belongs to a theme.
 */
final class ProceedAction extends Lambda<Unit> implements Function1<BackDbFragment, Unit> {

	final Function0<Unit> action;

	@Override
	public final Unit invoke ( final BackDbFragment receiver ) {
		this.action.invoke();

		return Unit.INSTANCE;
	}

	ProceedAction ( final Function0<Unit> action ) {
		super(1);

		this.action = action;
	}

}
