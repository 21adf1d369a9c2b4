/*
 * Zero-argument function object whose invoke() returns the themes string resource via AppHub;
 * BaseThemeListFragment uses its single INSTANCE to compute its title lazily.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.net.connectivity.AppHub;

final class ActionModeTitleProvider extends Lambda implements Function0 {
    public static final ActionModeTitleProvider INSTANCE = new ActionModeTitleProvider();

    @Override
    public final Object invoke() {
        return AppHub.instance.getString(R.string.themes);
    }

    ActionModeTitleProvider() {
        // An arity of 0 matches Function0.
        super(0);
    }
}
