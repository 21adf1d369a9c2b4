/*
 * Completion callback that ThemeDbFragment.processItem passes to the base class in place of the
 * caller's callback. When invoked, it starts RatingSyncBody through AsyncKt.executeOnFragment and
 * then returns. The caller's completed runs later from RatingSyncDone, once local copies hold the
 * new rating.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.data.ThemeData;

import tiny.lib.async.AsyncKt;

final class RatingSyncTask extends Lambda implements Function0 {
    final ThemeDbFragment fragment;
    final ThemeData item;
    final Function0 completed;

    @Override
    public final Object invoke() {
        AsyncKt.executeOnFragment(this.fragment, (Function1) new RatingSyncBody(this));
        return Unit.INSTANCE;
    }

    RatingSyncTask(ThemeDbFragment receiver$0, ThemeData themeData, Function0 function0) {
        super(0);
        this.fragment = receiver$0;
        this.item = themeData;
        this.completed = function0;
    }
}
