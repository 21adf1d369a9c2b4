/*
 * Supplies the glowTypes string array from the app resources as the initializer of the fragment's
 * lazy glow type names, so it runs only when those names are first read.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class GlowTypeNamesProvider extends Lambda<String[]> implements Function0<String[]> {
    @Override
    public final String[] invoke() {
        return AppHub.instance.getResources().getStringArray(R.array.glowTypes);
    }

    public static final GlowTypeNamesProvider INSTANCE = new GlowTypeNamesProvider();

    GlowTypeNamesProvider() {
        super(0);
    }
}
