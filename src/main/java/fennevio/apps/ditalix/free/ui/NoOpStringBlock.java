/*
 * Default theme-name callback for MainActivity: it rejects a null name through the parameter check
 * and otherwise does nothing, returning Unit.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpStringBlock extends Lambda implements Function1 {
	public static final NoOpStringBlock INSTANCE = new NoOpStringBlock();

	NoOpStringBlock() {
		super(1);
	}

	@Override
	public final Object invoke(Object it) {
		Intrinsics.checkParameterIsNotNull((String) it, "it");
		return Unit.INSTANCE;
	}
}
