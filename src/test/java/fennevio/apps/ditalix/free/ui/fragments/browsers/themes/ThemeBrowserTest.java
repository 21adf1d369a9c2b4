/*
 * Tests the theme browser's local tab as opened by the main screen's shop button, and holds
 * helpers the other browser tests import. open starts MainActivity, taps the button, takes the
 * opened browser and idles the looper. page finds a tab fragment among the pager's children, and
 * card returns a list row's view. The delete test checks that the current theme, read from
 * AppPreferences, is refused with a dialog while another theme's row and thumbnail file are
 * removed. waitFor here polls for about five seconds.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.MainActivityTest;
import fennevio.apps.ditalix.free.ui.base.browser.ItemListPresenter;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/** The theme browser as MainActivity opens it (for result 240): the local tab. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBrowserTest {

    @Test
    public void localThemesAreListedAndThePickedOneComesBackAsThemeId() throws Exception {
        ThemeBrowserActivity browser = open();
        ThemeDbFragment local = page(browser, ThemeDbFragment.class);
        // The local tab lists every stored theme.
        assertEquals(DataFactory.INSTANCE.getThemes().map().count(), local.getAdapter().size());

        DitalixTheme second = (DitalixTheme) local.getAdapter().get(1);
        // One tap checks a single theme; download returns its local id under theme_id, which would
        // read as 0 if absent.
        card(local, 1).performClick();
        local.getView().findViewById(R.id.downloadButton).performClick();

        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(second._id, shadowOf(browser).getResultIntent().getIntExtra("theme_id", 0));
    }

    @Test
    public void deleteRemovesTheRowAndItsThumbnailButRefusesTheCurrentTheme() throws Exception {
        ThemeBrowserActivity browser = open();
        ThemeDbFragment local = page(browser, ThemeDbFragment.class);
        int current = AppPreferences.INSTANCE.getThemeId();
        // Finds the current theme's position; position 0 or 1, whichever is not it, becomes the
        // theme to delete, so at least two themes must be stored.
        int at = 0;
        while (((DitalixTheme) local.getAdapter().get(at))._id != current) at++;
        int other = at == 0 ? 1 : 0;
        final DitalixTheme doomed = (DitalixTheme) local.getAdapter().get(other);
        // A real temp file is attached as the thumbnail so its removal can be seen on disk.
        File thumbnail = File.createTempFile("thumb", ".png");
        doomed.thumbnailFile = thumbnail.getAbsolutePath();
        doomed.update();

        // Asking to delete the current theme must be refused; the wait ends once a dialog other
        // than the confirmation is shown.
        delete(browser, local, at);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != confirm;
            }
        });
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.message_theme_cant_be_deleted), shadowOf(refusal).getMessage().toString());
        // The refusal is dismissed with its neutral button, then the current theme's card is
        // tapped again so only the other theme is checked for the next delete.
        refusal.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        card(local, at).performClick();
        // The refused theme is still stored.
        assertNotNull(DataFactory.INSTANCE.getThemes().map().whereArgs("_id = ?", current).fetchOne());

        // Deleting the other theme removes its row first; its thumbnail file is waited for
        // separately.
        delete(browser, local, other);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataFactory.INSTANCE.getThemes().map().whereArgs("_id = ?", doomed._id).fetchOne() == null;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !thumbnail.exists();
            }
        });
        // The current theme survives the second delete too.
        assertNotNull(DataFactory.INSTANCE.getThemes().map().whereArgs("_id = ?", current).fetchOne());
    }

    /**
     * Set by delete and read by the tests' waits, which use it to tell the confirmation from the
     * next dialog.
     */
    private static AlertDialog confirm;

    /** Checks the card, asks the action mode's delete and confirms it. */
    private static void delete(ThemeBrowserActivity browser, ThemeDbFragment local, int position) throws Exception {
        // position must already have a laid-out card, since card does no layout itself.
        card(local, position).performClick();
        local.onActionItemClicked(browser.getActionMode(), browser.getActionMode().getMenu().findItem(R.id.menu_item_delete_theme));
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.message_delete_confirm), shadowOf(confirm).getMessage().toString());
        // The confirmation text is checked before its positive button is tapped.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of idling the main looper and sleeping 25 ms, about 5 seconds, stopping
        // once the condition holds; the last call decides the assertion.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /** Opens the browser from the main screen's button, as the app does. */
    public static ThemeBrowserActivity open() throws Exception {
        // The browser is opened through the real button, so MainActivity starts it for a result as
        // the app does; idle then gives its tabs time to load.
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.shopButton).performClick();
        ThemeBrowserActivity browser = MainActivityTest.opened(main, ThemeBrowserActivity.class);
        idle();
        return browser;
    }

    public static <F extends Fragment> F page(FragmentActivity browser, Class<F> type) {
        // The browser's main view holds the pager, whose tabs are its child fragments; the first
        // instance of type wins, and none throws an AssertionError naming the type.
        Fragment pager = browser.getSupportFragmentManager().findFragmentById(R.id.mainView);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static View card(ItemListPresenter<?> list, int position) {
        // Does no layout itself, so the list must already hold a view holder at that position,
        // else this throws.
        return list.getItemsView().getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle() throws Exception {
        // Twenty rounds of idling with 10 ms sleeps, about 200 ms, with no condition to stop
        // early.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
