package fennevio.apps.ditalix.free.ui.fragments;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Labels the rotation slider in steps of five. The fraction is cut before multiplying, so both 18
 * and 18.7 show "90".
 */
final class ShapeTuneFragment$RotationLabelFormatter extends Lambda implements Function1 {
	public static final ShapeTuneFragment$RotationLabelFormatter INSTANCE = new ShapeTuneFragment$RotationLabelFormatter();

	@Override
	public final Object invoke(Object obj) {
		float floatValue = ((Number) obj).floatValue();
		return String.valueOf(5 * ((int) floatValue));
	}

	ShapeTuneFragment$RotationLabelFormatter() {
		super(1);
	}
}
