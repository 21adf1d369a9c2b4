package tiny.lib.net.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import kotlin.properties.ReadWriteProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.core.BasePreferences;
import tiny.lib.misc.prefs.Prefs;

/** The preference delegates: resource defaults until set, then what was stored, under the key. */
@RunWith(RobolectricTestRunner.class)
public class PropertyDelegatesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BasePreferences prefs = new BasePreferences(context) {
        @Override
        public String getPreferencesName() {
            return "delegates";
        }
    };
    private final KProperty property = Reflection.mutableProperty1(new MutablePropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(PropertyDelegatesTest.class), "value", "getValue()Ljava/lang/Object;"));

    @Test
    public void intDelegateReadsItsDefaultThenTheStoredValue() {
        ReadWriteProperty<Prefs, Integer> themeId = PropertyDelegates.intProperty(R.string.prefThemeId, R.integer.defThemeId);
        assertEquals(-1, (int) themeId.getValue(prefs, property));
        themeId.setValue(prefs, property, 5);
        assertEquals(5, (int) themeId.getValue(prefs, property));
        assertEquals(5, context.getSharedPreferences("delegates", Context.MODE_PRIVATE)
                .getInt(context.getString(R.string.prefThemeId), 0));
    }

    @Test
    public void booleanAndStringDelegatesKeepTheirKeys() {
        ReadWriteProperty<Prefs, Boolean> scroll = PropertyDelegates.scrollDisabledProperty();
        ReadWriteProperty<Prefs, String> account = PropertyDelegates.signedAccountProperty();
        assertFalse(scroll.getValue(prefs, property));
        assertEquals("", account.getValue(prefs, property));
        scroll.setValue(prefs, property, true);
        account.setValue(prefs, property, "someone@example.com");
        assertTrue(prefs.getPreferences().getBoolean(context.getString(R.string.pref_disable_scroll), false));
        assertEquals("someone@example.com", PropertyDelegates.signedAccountProperty().getValue(prefs, property));
    }
}
