/*
 * Turns a glow blend slider position into its label text. The float is cut to an index into the
 * lazily loaded glowBlends names, and that name is formatted through the glow_blend_value string.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class GlowBlendLabelFormatter extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object value) {
        float floatValue = ((Number) value).floatValue();
        AppHub appHub = AppHub.instance;
        Object[] os = new Object[1];
        ShapeSettingsTabFragment.Companion companion = ShapeSettingsTabFragment.COMPANION;
        // The cast drops the fraction, so 1.0 and 1.7 both pick entry 1. The names array needs an
        // entry for every position the blend slider can reach.
        os[0] = ((String[]) ShapeSettingsTabFragment.getGlowBlendNames().getValue())[(int) floatValue];
        String string = appHub.getString(R.string.glow_blend_value, os);
        Intrinsics.checkExpressionValueIsNotNull(string, "Ex.getString(R.string.gl…owBlendTypes[it.toInt()])");
        return string;
    }

    /**
     * One shared instance is passed to every blend slider binding. The 1 given to super is the
     * number of arguments invoke takes.
     */
    public static final GlowBlendLabelFormatter INSTANCE = new GlowBlendLabelFormatter();

    GlowBlendLabelFormatter() {
        super(1);
    }
}
