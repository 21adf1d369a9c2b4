/*
 * Tests the theme browser's online tab against the class's catalogue server rule, and the theme
 * preview it opens. online turns the pager to tab 1 and waits for the just-in group to fill. cards
 * and names reduce groups and adapters to theme names so whole orderings can be compared. The
 * first test follows the groups into the paged list and then into search. The second opens a
 * theme's preview from a card, backs out, downloads the theme with its shapes and background,
 * downloads it again with Replace and hands the result back to the browser. Each wait goes through
 * ThemeBrowserTest's five-second waitFor.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest.open;
import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest.page;
import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.ThemePreviewActivity;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ThemeRequest;

/** The theme browser's online tab against the catalogue server stand-in, and the theme preview. */
@RunWith(RobolectricTestRunner.class)
public class ThemeOnlineTest {
    /**
     * Static, so one server serves every test of the class.
     */
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();

    @Test
    public void groupsFillFromTheServerMoreOpensThePagedListAndSearchFindsByTerm() throws Exception {
        final ThemeBrowserActivity browser = open();
        final View online = online(browser);
        // The first two groups hold the same three themes in different orders, and featured holds
        // one.
        assertEquals(names("Sand Pyramids", "Green Blocks", "Starry Circles"), cards(online, R.id.justIn));
        assertEquals(names("Starry Circles", "Sand Pyramids", "Green Blocks"), cards(online, R.id.mostDownloads));
        assertEquals(names("Green Blocks"), cards(online, R.id.featured));
        // the browser reopens on the tab last shown
        assertEquals(1, AppPreferences.themesOpenedFragmentPref.getValue(AppPreferences.INSTANCE, AppPreferences.PROPERTIES[1]));

        // the vote button's first step: the vote flips, then the account is asked for
        ItemCardView voted = (ItemCardView) ((ViewGroup) online.findViewById(R.id.featured).findViewById(R.id.itemsGrid)).getChildAt(0);
        // a catalogue theme with no source page has no info link
        assertEquals(View.GONE, voted.getInfoButton().getVisibility());
        // The vote changes the card's item at once, so the rating of 1 is checked before the
        // sign-in question is answered.
        voted.voteButton.performClick();
        assertEquals(1, voted.getItem().userRating);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.message_auth_needed), shadowOf(ask).getMessage().toString());
        // The negative button declines signing in; the rating is not rechecked afterwards.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // moreView of the most-downloads group opens its full list in the browser's main view.
        online.findViewById(R.id.mostDownloads).findViewById(R.id.moreView).performClick();
        final ThemeListFragment list = shown(browser, ThemeListFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for all three themes, which come in the group's order.
                return list.getAdapter().size() == 3;
            }
        });
        assertEquals(names("Starry Circles", "Sand Pyramids", "Green Blocks"), names(list.getAdapter()));
        // The list's item source, queried directly with 1 and 1, yields only the second of the
        // three themes.
        assertEquals(names("Sand Pyramids"), names(list.observeItems(1, 1).toList().toBlocking().single()));

        // The list's options menu is inflated into a standalone MenuBuilder so its search view can
        // be submitted without a toolbar.
        MenuBuilder menu = new MenuBuilder(browser);
        list.onCreateOptionsMenu(menu, browser.getMenuInflater());
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_item_search))).setQuery("sand", true);
        // Submitting "sand" swaps the list for the search fragment, which finds one theme.
        final ThemeSearchFragment search = shown(browser, ThemeSearchFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getAdapter().size() > 0;
            }
        });
        assertEquals(names("Sand Pyramids"), names(search.getAdapter()));
    }

    @Test
    public void aPreviewedThemeDownloadsWithItsShapesAndBackgroundAndReplaceKeepsTheRow() throws Exception {
        final ThemeBrowserActivity browser = open();
        // Tapping the first most-downloads card opens the preview for a result instead of
        // downloading directly.
        View online = online(browser);
        ((ViewGroup) online.findViewById(R.id.mostDownloads).findViewById(R.id.itemsGrid)).getChildAt(0).performClick();
        final ShadowActivity shadow = shadowOf(browser);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // 243 is the request code the browser uses for the preview.
        assertEquals(243, started.requestCode);

        // back from the preview clears the thumbnail it was given
        final File thumbnail = new File(DitalixTheme.fromJson(started.intent.getStringExtra("theme")).thumbnailFile);
        // The preview intent carries the theme as JSON under "theme", with its thumbnail file
        // already written.
        assertTrue(thumbnail.isFile());
        // A preview built from that intent and closed with back deletes the thumbnail; the wait
        // polls for the file to go.
        Robolectric.buildActivity(ThemePreviewActivity.class, started.intent).setup().get().onBackPressed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !thumbnail.exists();
            }
        });

        // The same intent is used again for the real download, though its thumbnail file is gone
        // by now.
        ThemePreviewActivity preview = download(started.intent);
        // and the catalogue counts the download
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check sends a new ThemeRequest for t1, and the wait ends when the server
                // reports 31 downloads for it.
                return ResourceLoader.observeRequestWithStart(new ThemeRequest("t1")).toBlocking().single().downloads == 31;
            }
        });
        int themeId = shadowOf(preview).getResultIntent().getIntExtra("theme_id", 0);
        // The result's theme_id names the stored row, which must be catalogue theme t1 with two
        // shapes.
        DitalixTheme stored = DataFactory.INSTANCE.getThemes().map().whereArgs("_id = ?", themeId).fetchOne();
        assertEquals("t1", stored.remoteTheme.id);
        assertEquals(2, stored.shapesData.size());
        for (DitalixShape shape : stored.shapesData) {
            // Each of the theme's shapes has exactly one row by remoteId, and that row's image and
            // glow files exist on disk.
            assertEquals(1, DataFactory.INSTANCE.getShapes().map().whereArgs("remoteId = ?", shape.remoteId).count());
            DitalixShape row = DataFactory.INSTANCE.getShapes().map().whereArgs("remoteId = ?", shape.remoteId).fetchOne();
            // the theme's shapes carry a "resource://<stamp>" prefix before the file's path
            assertTrue(new File(row.shapeFile.replaceFirst("^resource://\\d+", "")).isFile());
            assertTrue(new File(row.glowFile.replaceFirst("^resource://\\d+", "")).isFile());
        }
        // The theme's background is stored once under remoteId b1.
        assertEquals(1, DataFactory.INSTANCE.getBackgrounds().map().whereArgs("remoteId = ?", "b1").count());

        // the same theme again: Replace writes over the stored row
        preview = Robolectric.buildActivity(ThemePreviewActivity.class, started.intent).setup().get();
        // A second download of the same theme asks what to do; the wait ends once an AlertDialog
        // is showing.
        preview.findViewById(R.id.downloadButton).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        finished(preview);
        // After Replace, the preview returns the same local id and there is still one t1 row.
        assertEquals(themeId, shadowOf(preview).getResultIntent().getIntExtra("theme_id", 0));
        assertEquals(1, DataFactory.INSTANCE.getThemes().map().whereArgs("remoteId = ?", "t1").count());

        // the browser hands the id on to MainActivity
        shadow.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // Receiving the preview's result makes the browser finish at once and pass the same
        // theme_id on.
        assertTrue(browser.isFinishing());
        assertEquals(themeId, shadow.getResultIntent().getIntExtra("theme_id", 0));
    }

    private static ThemePreviewActivity download(Intent intent) throws Exception {
        // Builds a preview from the intent, taps download and waits until it finishes with
        // RESULT_OK; used for a first download, where no dialog is expected.
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.downloadButton).performClick();
        finished(preview);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        return preview;
    }

    private static void finished(final Activity activity) throws Exception {
        // Shared wait for any activity to start finishing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Turns to the downloads tab and waits for its groups. */
    public static View online(ThemeBrowserActivity browser) throws Exception {
        // Tab 1 of the pager is the online tab; after switching, the first test reads the stored
        // last-shown tab as 1.
        ThemePagerFragment pager = (ThemePagerFragment) browser.getSupportFragmentManager().findFragmentById(R.id.mainView);
        pager.getViewPager().setCurrentItem(1);
        final View view = page(browser, ThemeGroupedBrowser.class).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The just-in group filling is taken as the sign that the groups have loaded; the
                // other groups are read without their own wait.
                return !cards(view, R.id.justIn).isEmpty();
            }
        });
        return view;
    }

    /** Waits until the browser's main view shows a fragment of the type (a list, a search). */
    public static <F extends Fragment> F shown(final FragmentActivity browser, final Class<F> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pending fragment transactions are run on each check, so a committed replace of
                // the main view shows up even between looper idles.
                browser.getSupportFragmentManager().executePendingTransactions();
                return type.isInstance(browser.getSupportFragmentManager().findFragmentById(R.id.mainView));
            }
        });
        // Looks the fragment up again after the wait and casts it to the type.
        return type.cast(browser.getSupportFragmentManager().findFragmentById(R.id.mainView));
    }

    /** The names on the group's visible cards. */
    private static List<String> cards(View online, int group) {
        // Hidden cards and cards with no item yet are skipped, so a group still loading gives an
        // empty or shorter list; each item is cast to ThemeData.
        List<String> names = new ArrayList<>();
        ViewGroup grid = online.findViewById(group).findViewById(R.id.itemsGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ItemCardView card = (ItemCardView) grid.getChildAt(i);
            if (card.getVisibility() == View.VISIBLE && card.getItem() != null) names.add(((ThemeData) card.getItem()).name);
        }
        return names;
    }

    private static List<String> names(List<? extends DownloadEntity> items) {
        List<String> names = new ArrayList<>();
        // Every item must be a ThemeData; the names keep the adapter's order.
        for (DownloadEntity item : items) names.add(((ThemeData) item).name);
        return names;
    }

    private static List<String> names(String... names) {
        // Arrays.asList gives a fixed-size list, and assertEquals against an ArrayList still
        // compares element by element in order, as List.equals does.
        return java.util.Arrays.asList(names);
    }
}
