/*
 * Turns a glow type slider position into its label text. The float is cut to an index into the
 * lazily loaded glowTypes names, and that name is formatted through the glow_type_value string.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class GlowTypeLabelFormatter extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object value) {
        float floatValue = ((Number) value).floatValue();
        AppHub appHub = AppHub.instance;
        Object[] os = new Object[1];
        ShapeSettingsTabFragment.Companion companion = ShapeSettingsTabFragment.COMPANION;
        // The cast drops the fraction, so 2.0 and 2.9 both pick entry 2. glowTypes needs an entry
        // for each GlowType constant, because the slider spans every ordinal.
        os[0] = ((String[]) ShapeSettingsTabFragment.getGlowTypeNames().getValue())[(int) floatValue];
        String string = appHub.getString(R.string.glow_type_value, os);
        Intrinsics.checkExpressionValueIsNotNull(string, "Ex.getString(R.string.gl…e, glowTypes[it.toInt()])");
        return string;
    }

    public static final GlowTypeLabelFormatter INSTANCE = new GlowTypeLabelFormatter();

    GlowTypeLabelFormatter() {
        super(1);
    }
}
