package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;

/**
 * Shown when some selected backgrounds are used by a theme. OK runs the stored delete action for
 * the rest; Cancel runs nothing.
 */
final class WarningDialogAction
	extends Lambda<Unit>
	implements Function1<BackDbFragment, Unit> {

	final Function0<Unit> action;

	@Override
	public final Unit invoke ( final BackDbFragment receiver ) {
		AppHub.getContext();
		DialogFactory.Builder builder = new DialogFactory.Builder();
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.message_items_cant_be_deleted);
		builder.setPositiveButton(R.string.ok, new OkClickListener(this));
		builder.setNegativeButton(R.string.cancel);
		builder.create().show();

		return Unit.INSTANCE;
	}

	WarningDialogAction ( final Function0<Unit> action ) {
		super(1);

		this.action = action;
	}

}
