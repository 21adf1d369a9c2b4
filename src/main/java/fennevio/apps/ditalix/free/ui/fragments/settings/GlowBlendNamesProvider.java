/*
 * Loads the glowBlends string array from the app resources. The settings fragment wraps it in a
 * lazy value, so the array is read on first use of the names and reused after that.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class GlowBlendNamesProvider extends Lambda<String[]> implements Function0<String[]> {
    @Override
    public final String[] invoke() {
        return AppHub.instance.getResources().getStringArray(R.array.glowBlends);
    }

    public static final GlowBlendNamesProvider INSTANCE = new GlowBlendNamesProvider();

    GlowBlendNamesProvider() {
        super(0);
    }
}
