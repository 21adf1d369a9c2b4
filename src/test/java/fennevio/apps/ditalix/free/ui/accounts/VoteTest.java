/*
 * Votes on a catalogue card in the theme browser and checks both the local ratings store and the
 * server's list of the voter's ratings. setUp signs an account in before each test and reset
 * clears it; the server rule runs once for the class. featuredCard opens the browser, switches its
 * pager to the catalogue page and waits until the featured grid's first card holds an item. The
 * failure test points the app at an address where nothing listens, then restores the property in a
 * finally block.
 */
package fennevio.apps.ditalix.free.ui.accounts;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.RatingResult;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeGroupedBrowser;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemePagerFragment;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingsRequest;

/** A vote on a catalogue card reaches the server and the `rates` table; one that fails is rolled back. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();

    @Before
    public void setUp() throws Exception {
        AppPreferences.INSTANCE.setSignedAccount("voter@example.com");
    }

    @After
    public void reset() throws Exception {
        AppPreferences.INSTANCE.setSignedAccount("");
    }

    /** The featured group's first card (Green Blocks, t2) on the theme browser's catalogue tab. */
    private static ItemCardView featuredCard() throws Exception {
        ThemeBrowserActivity browser = ThemeBrowserTest.open();
        ((ThemePagerFragment) browser.getSupportFragmentManager().findFragmentById(R.id.mainView)).getViewPager().setCurrentItem(1);
        final ViewGroup grid = (ViewGroup) ThemeBrowserTest.page(browser, ThemeGroupedBrowser.class).getView()
                .findViewById(R.id.featured).findViewById(R.id.itemsGrid);
        // The wait is on the card's bound item rather than on the child view, since getItem
        // returns null until data has been bound.
        waitFor(() -> ((ItemCardView) grid.getChildAt(0)).getItem() != null);
        return (ItemCardView) grid.getChildAt(0);
    }

    @Test
    public void aVoteReachesTheServerAndTheRatesTable() throws Exception {
        final ItemCardView card = featuredCard();
        assertEquals("t2", card.getItem().id);

        card.voteButton.performClick();
        // userRating changes on the click itself, before any server reply; the ratings store only
        // gains its entry later, hence the wait.
        assertEquals(1, card.getItem().userRating);
        waitFor(() -> DataFactory.INSTANCE.getRatings().get(3, "t2") != null);

        assertEquals(1, DataFactory.INSTANCE.getRatings().get(3, "t2").vote);
        // A token for the same account and the app's audience string, so the ratings request
        // returns this voter's ratings.
        String token = GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), "voter@example.com",
                AppPreferences.getAudienceString());
        // toList gathers every emitted rating into one list, so single() blocks for exactly that
        // list.
        List<Object> mine = ResourceLoader.observeRequest(new ThemeRatingsRequest(token)).toList().toBlocking().single();
        assertEquals(1, mine.size());
        assertEquals("t2", ((RatingResult) mine.get(0)).target);
        assertEquals(1, ((RatingResult) mine.get(0)).rating);

        card.voteButton.performClick(); // the second press takes the vote back, on the server too
        assertEquals(0, card.getItem().userRating);
        // Polls the server until the withdrawn vote is gone. The card is checked again afterwards
        // to show that no late reply put the vote back.
        waitFor(() -> ResourceLoader.observeRequest(new ThemeRatingsRequest(token)).toList().toBlocking().single().isEmpty());
        assertEquals(0, card.getItem().userRating);
    }

    @Test
    public void aFailedVoteIsRolledBack() throws Exception {
        final ItemCardView card = featuredCard();
        // Saved so the finally block can restore the address for later tests even if an assertion
        // fails.
        String server = System.getProperty("ditalix.server");
        System.setProperty("ditalix.server", "http://127.0.0.1:9"); // nothing answers there
        try {
            card.voteButton.performClick();
            // The vote shows locally first; the wait then sees it drop back to 0 once the request
            // fails.
            assertEquals(1, card.getItem().userRating);
            waitFor(() -> card.getItem().userRating == 0);
        } finally {
            System.setProperty("ditalix.server", server);
        }

        // After the rollback the ratings store holds no entry for t2 under key 3.
        assertNull(DataFactory.INSTANCE.getRatings().get(3, "t2"));
    }
}
