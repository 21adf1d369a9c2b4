package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Default no-op callback for the "all shapes" button.
final class ShapeTuneFragment$EmptyAllShapesCallback extends Lambda implements Function1 {
	/**
	 * Shared stateless instance. Pressing the button applies nothing until a caller replaces
	 * onAllShapesSelected.
	 */
	public static final ShapeTuneFragment$EmptyAllShapesCallback INSTANCE = new ShapeTuneFragment$EmptyAllShapesCallback();

	@Override
	public final Object invoke(Object obj) {
		return Unit.INSTANCE;
	}

	ShapeTuneFragment$EmptyAllShapesCallback() {
		super(1);
	}
}
