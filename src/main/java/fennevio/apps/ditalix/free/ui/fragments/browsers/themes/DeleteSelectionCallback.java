/*
 * Adapts a no-argument task to the one-argument callback that runAsync expects. It receives the
 * fragment, checks it is not null and runs the wrapped task once; DeleteSelectionAction uses it to
 * run DeleteThemesTask.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DeleteSelectionCallback extends Lambda implements Function1 {
    final Function0 callback;

    @Override
    public final Object invoke(Object value) {
        Intrinsics.checkParameterIsNotNull((ThemeDbFragment) value, "$receiver");
        this.callback.invoke();
        return Unit.INSTANCE;
    }

    DeleteSelectionCallback(Function0 completed) {
        super(1);
        this.callback = completed;
    }
}
