/*
 * Checks the about screen in three steps: the first wizard page with its placeholders filled and a
 * working privacy link, then the licence list behind the back button, then one licence's own page.
 * A second test builds a slide presenter directly and checks that it animates both views. Each
 * wait goes through SettingsScreen.waitFor, which keeps running the main looper until the page
 * text or the list is ready.
 */
package fennevio.apps.ditalix.free.ui.settings;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.AboutActivity;
import kotlin.Unit;
import tiny.lib.wizard.app.Wizard;
import tiny.lib.wizard.widget.SlidePresenter;

/** The about page with its placeholders filled (its privacy link opens), the licence list and a licence's page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Set by the first test before pageText is first called; pageText reads the current step from
     * it.
     */
    private Wizard wizard;

    /** The page's text: the longer of its switcher's two texts (Robolectric's ViewSwitcher mixes up which one it shows). */
    private CharSequence pageText() {
        // The current step is looked up again on each call, so after the wizard moves, the same
        // helper reads the new page.
        TextSwitcher page = wizard.getSteps().get(wizard.getPos()).getTextView();
        CharSequence first = ((TextView) page.getChildAt(0)).getText();
        CharSequence second = ((TextView) page.getChildAt(1)).getText();
        // Comparing lengths picks the filled page over a stale or empty child; for example, 0
        // characters against 120 returns the 120-character text.
        return first.length() > second.length() ? first : second;
    }

    @Test
    public void aboutPageThenLicenceListThenOneLicence() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        wizard = (Wizard) about.findViewById(R.id.wizardView);
        // The page text is filled in after setup, so the checks below would see an empty switcher
        // without this wait.
        waitFor(() -> pageText().toString().contains("Version"));

        String page = pageText().toString();
        assertTrue(page, page.startsWith("Ditalix\n"));
        assertTrue(page, page.contains("Version 1.0 (1)"));
        assertTrue(page, page.contains("\u00a9 Fennevio"));
        // The spans are read from the Spanned text itself, because converting the text to a String
        // drops the links; only the first link is clicked.
        URLSpan[] links = ((Spanned) pageText()).getSpans(0, page.length(), URLSpan.class);
        links[0].onClick(wizard);
        // Robolectric records the VIEW intent that the span click fires instead of opening a
        // browser.
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(about.getString(R.string.privacy_url), privacy.getDataString());

        assertEquals(about.getString(R.string.third_party_licenses), wizard.getBackButton().getText().toString());
        wizard.getBackButton().performClick();
        // The list view and its adapter come into being in separate steps, so both are checked
        // before the cast below.
        waitFor(() -> about.findViewById(R.id.licenseList) != null
                && ((ListView) about.findViewById(R.id.licenseList)).getAdapter() != null);
        ListView list = (ListView) about.findViewById(R.id.licenseList);
        // There is one row for each file in the licence asset folder.
        assertEquals(about.getAssets().list("about/licenses").length, list.getAdapter().getCount());
        assertEquals("Android Support Library.txt", list.getAdapter().getItem(0));

        int row = 0;
        // This loop has no bound; it relies on the Kotlin licence file being in the list.
        while (!"Kotlin.txt".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        final int kotlin = row;
        // No row view is passed, and the id is the row index.
        list.performItemClick(null, kotlin, kotlin);
        // The test expects the about page and the list to take steps 0 and 1, so row r opens step
        // r + 2; for example, row 5 lands on step 7.
        waitFor(() -> wizard.getPos() == kotlin + 2 && pageText().toString().contains("Apache License"));
        assertTrue(pageText().toString().startsWith("Kotlin standard library"));
    }

    @Test
    public void aPresenterBuiltInCodeSlidesWithTheDefaultAnimations() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SlidePresenter presenter = new SlidePresenter(about);
        View first = new View(about), second = new View(about);
        // The first view is shown without animation, so only the second call has an outgoing view
        // to slide away.
        presenter.showView(first, () -> Unit.INSTANCE, false, null, false);
        // The lambdas return Unit.INSTANCE because Java must satisfy a Kotlin function type. The
        // final true requests animation, and the call reports that it was started.
        assertTrue(presenter.showView(second, () -> Unit.INSTANCE, false, null, true));
        assertTrue(second.getAnimation() != null && first.getAnimation() != null);
    }
}
