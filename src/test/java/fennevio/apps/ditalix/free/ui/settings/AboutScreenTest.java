package fennevio.apps.ditalix.free.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.AboutActivity;
import tiny.lib.wizard.app.Wizard;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String pageText(Wizard wizard, int page) {
        return String.valueOf(((TextView) wizard.getSteps().get(page).getTextView().getCurrentView()).getText());
    }

    @Test
    public void aboutFillsTheAppPageAndListsTheLicences() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Wizard wizard = about.findViewById(R.id.wizardView);
        String appName = about.getString(R.string.app_name);

        await(() -> pageText(wizard, 0).contains(appName) && pageText(wizard, 0).contains("Version 1.0 (1)"));
        assertTrue(pageText(wizard, 0).contains(about.getString(R.string.developer)));

        // Its back button leads to the licence list, one row per licence file.
        wizard.getBackButton().performClick();
        int licences = about.getAssets().list("about/licenses").length;
        await(() -> {
            ListView list = about.findViewById(R.id.licenseList);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == licences;
        });
        ListView list = about.findViewById(R.id.licenseList);
        assertEquals("Android Support Library", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.title)).getText().toString());

        // A row opens that licence's own page.
        list.performItemClick(null, 0, 0);
        await(() -> pageText(wizard, 2).contains("Apache License"));
    }
}
