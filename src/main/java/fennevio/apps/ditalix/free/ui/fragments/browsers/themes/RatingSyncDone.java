/*
 * Final step of a rating sync. runAsync hands it the fragment, and it invokes the completed
 * callback that ThemeDbFragment.processItem received, reached through the body's owning
 * RatingSyncTask.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RatingSyncDone extends Lambda implements Function1 {
    final RatingSyncBody body;

    @Override
    public final Object invoke(Object value) {
        Intrinsics.checkParameterIsNotNull((ThemeDbFragment) value, "$receiver");
        this.body.owner.completed.invoke();
        return Unit.INSTANCE;
    }

    RatingSyncDone(RatingSyncBody receiver$0) {
        super(1);
        this.body = receiver$0;
    }
}
