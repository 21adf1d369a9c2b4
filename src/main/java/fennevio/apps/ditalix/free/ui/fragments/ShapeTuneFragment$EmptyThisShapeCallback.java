package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Default no-op callback for the "this shape" button.
final class ShapeTuneFragment$EmptyThisShapeCallback extends Lambda implements Function1 {
	/**
	 * Shared stateless instance. Pressing the button applies nothing until a caller replaces
	 * onThisShapeSelected.
	 */
	public static final ShapeTuneFragment$EmptyThisShapeCallback INSTANCE = new ShapeTuneFragment$EmptyThisShapeCallback();

	@Override
	public final Object invoke(Object obj) {
		return Unit.INSTANCE;
	}

	ShapeTuneFragment$EmptyThisShapeCallback() {
		super(1);
	}
}
