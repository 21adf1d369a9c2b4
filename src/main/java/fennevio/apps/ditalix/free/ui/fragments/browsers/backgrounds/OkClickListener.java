package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Runs the warning dialog's stored action when OK is pressed; the dialog argument is not used.
 */
final class OkClickListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {


	@Override
	public final Unit invoke ( final DialogInterface receiver ) {
		this.outer.action.invoke();

		return Unit.INSTANCE;
	}

	OkClickListener ( final WarningDialogAction outer ) {
		super(1);

		this.outer = outer;
	}
	final WarningDialogAction outer;

}
