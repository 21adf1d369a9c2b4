package fennevio.apps.ditalix.free.ui.accounts;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.idle;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.ui.base.RequestProxyActivity;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeAdminGroupedBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ThemeRequest;

/** J21: the admin browser's card menu approves, publishes and deletes on the server; "all from user" lists that author's themes. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    private static CatalogueServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CatalogueServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server.pointTheAppHere();
        AppPreferences.INSTANCE.setSignedAccount("admin@example.com");
    }

    @After
    public void reset() {
        AppPreferences.INSTANCE.setSignedAccount("");
    }

    private static ThemeData onServer(String id) {
        return ResourceLoader.observeRequestWithStart(new ThemeRequest(id)).toBlocking().single();
    }

    private static List<ItemCardView> cards(View root) {
        List<ItemCardView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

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

    private static ItemCardView card(RequestProxyActivity host, String id) {
        for (ItemCardView card : cards(host.findViewById(R.id.mainView))) {
            if (id.equals(card.getItem().id)) {
                return card;
            }
        }
        return null;
    }

    private static void choose(ItemCardView card, int item) {
        card.getInfoButton().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    @Test
    public void approvePublishAuthorListAndDelete() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestProxyActivity.class)
                .putExtra("clazz", ThemeAdminGroupedBrowser.class);
        final RequestProxyActivity host = Robolectric.buildActivity(RequestProxyActivity.class, intent).setup().get();
        waitFor(() -> card(host, "t4") != null);
        assertFalse(onServer("t4").approved);

        choose(card(host, "t4"), R.id.adm_menu_item_approve);
        waitFor(() -> onServer("t4").approved);
        choose(card(host, "t4"), R.id.adm_menu_item_publish);
        waitFor(() -> onServer("t4").published);

        choose(card(host, "t4"), R.id.adm_menu_item_all_from_user);
        waitFor(() -> card(host, "t4") != null && card(host, "t1") == null);
        for (ItemCardView card : cards(host.findViewById(R.id.mainView))) {
            assertEquals("someone", card.getItem() instanceof ThemeData ? ((ThemeData) card.getItem()).author : null);
        }

        choose(card(host, "t4"), R.id.adm_menu_item_delete);
        waitFor(() -> {
            try {
                onServer("t4");
                return false;
            } catch (RuntimeException gone) {
                return gone.getMessage().contains("404") || gone.getMessage().contains("no theme");
            }
        });
        assertTrue(onServer("t1").approved);
    }
}
