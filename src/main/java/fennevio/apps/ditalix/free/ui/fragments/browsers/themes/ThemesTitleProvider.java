/*
 * Supplies the localized themes string used as the fragment's action-mode title. ThemeDbFragment
 * reads it once through a lazy property, and the single shared instance holds no state.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class ThemesTitleProvider extends Lambda implements Function0 {
    public static final ThemesTitleProvider instance = new ThemesTitleProvider();

    @Override
    public final Object invoke() {
        return AppHub.instance.getString(R.string.themes);
    }

    ThemesTitleProvider() {
        super(0);
    }
}
