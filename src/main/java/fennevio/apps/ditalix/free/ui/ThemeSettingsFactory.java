/*
 * Supplies the lazy settingsFragment in MainActivity. Each invoke builds a new fragment, but the
 * lazy calls it only once, so the activity keeps a single one.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.ui.fragments.settings.ThemeSettingsFragment;

final class ThemeSettingsFactory extends Lambda<ThemeSettingsFragment> implements Function0<ThemeSettingsFragment> {
	public static final ThemeSettingsFactory INSTANCE = new ThemeSettingsFactory();

	ThemeSettingsFactory() {
		super(0);
	}

	@Override
	public final ThemeSettingsFragment invoke() {
		return new ThemeSettingsFragment();
	}
}
