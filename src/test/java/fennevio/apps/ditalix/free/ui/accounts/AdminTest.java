package fennevio.apps.ditalix.free.ui.accounts;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.idle;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.ui.MainActivityTest;
import fennevio.apps.ditalix.free.ui.ThemePreviewActivity;
import fennevio.apps.ditalix.free.ui.base.RequestProxyActivity;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeOnlineTest;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeAdminGroupedBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ThemeRequest;

/**
 * An admin reaches moderation from a catalogue theme's preview, opened from the main screen's
 * theme browser: approve and publish reach the server, "all from this author" lists the author's
 * themes in the fragment host, and its card menu deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();

    @Before
    public void setUp() throws Exception {
        AppPreferences.INSTANCE.setSignedAccount("admin@example.com");
    }

    @After
    public void reset() {
        AppPreferences.INSTANCE.setSignedAccount("");
    }

    private static ThemeData onServer(String id) {
        // Blocks for the server's answer; a theme that can no longer be fetched surfaces as a
        // RuntimeException, which the delete check depends on.
        return ResourceLoader.observeRequestWithStart(new ThemeRequest(id)).toBlocking().single();
    }

    private static List<ItemCardView> cards(View root) {
        List<ItemCardView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /**
     * Only visible cards that hold an item are kept, and the walk does not descend into a card.
     */
    private static void collect(View view, List<ItemCardView> found) {
        if (view instanceof ItemCardView) {
            if (view.getVisibility() == View.VISIBLE && ((ItemCardView) view).getItem() != null) {
                found.add((ItemCardView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Returns the first listed card whose item id matches, or null while the list has not loaded
     * it; waitFor polls on that null.
     */
    private static ItemCardView card(RequestProxyActivity host, String id) {
        for (ItemCardView card : cards(host.findViewById(R.id.mainView))) {
            if (id.equals(card.getItem().id)) {
                return card;
            }
        }
        return null;
    }

    private static void choose(ItemCardView card, int item) {
        // The info button opens the card's popup menu; the latest popup is taken and its listener
        // called with the chosen item directly, then idle lets the resulting work run.
        card.getInfoButton().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    @Test
    public void fromACatalogueThemesPreviewApprovePublishTheAuthorsListAndDelete() throws Exception {
        final ThemeBrowserActivity browser = ThemeBrowserTest.open();
        // the most downloaded catalogue card: Starry Circles (t1), by Ditalix
        ((ViewGroup) ThemeOnlineTest.online(browser).findViewById(R.id.mostDownloads).findViewById(R.id.itemsGrid)).getChildAt(0).performClick();
        // The preview may be started after the click returns, so the test waits until a start is
        // queued; peek leaves it on the queue for opened() to take.
        waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        ThemePreviewActivity preview = MainActivityTest.opened(browser, ThemePreviewActivity.class);
        MenuBuilder menu = new MenuBuilder(preview);
        // The menu is built by hand so its items can be passed to onOptionsItemSelected.
        preview.onCreateOptionsMenu(menu);
        // t1 starts approved and published; each of the next two actions must clear one of these
        // flags on the server.
        assertTrue(onServer("t1").approved && onServer("t1").published);

        preview.onOptionsItemSelected(menu.findItem(R.id.adm_menu_item_approve));
        waitFor(() -> !onServer("t1").approved);
        preview.onOptionsItemSelected(menu.findItem(R.id.adm_menu_item_publish));
        waitFor(() -> !onServer("t1").published);

        preview.onOptionsItemSelected(menu.findItem(R.id.adm_menu_item_all_from_user));
        Intent list = shadowOf(preview).getNextStartedActivity();
        // The host activity is told which browser to show through a serializable extra named
        // clazz.
        assertEquals(ThemeAdminGroupedBrowser.class, list.getSerializableExtra("clazz"));
        final RequestProxyActivity host = Robolectric.buildActivity(RequestProxyActivity.class, list).setup().get();
        // Cards load from the server, so the test waits for both t2 and t3 before checking every
        // card's author.
        waitFor(() -> card(host, "t2") != null && card(host, "t3") != null);
        for (ItemCardView card : cards(host.findViewById(R.id.mainView))) {
            assertEquals("Ditalix", ((ThemeData) card.getItem()).author);
        }

        choose(card(host, "t2"), R.id.adm_menu_item_delete);
        // Passes only once fetching t2 fails with a message naming 404 or no theme; a successful
        // fetch keeps the wait going.
        waitFor(() -> {
            try {
                onServer("t2");
                return false;
            } catch (RuntimeException gone) {
                return gone.getMessage().contains("404") || gone.getMessage().contains("no theme");
            }
        });
        // Deleting t2 must leave the author's other theme on the server, still approved.
        assertTrue(onServer("t3").approved);
    }
}
