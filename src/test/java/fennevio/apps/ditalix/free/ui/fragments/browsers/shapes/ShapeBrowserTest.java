/*
 * Tests the shape browser as started from the editor's shapes tab, for local and catalogue shapes.
 * open taps the editor's add-shape button, keeps the started request in started without consuming
 * it and returns the browser activity. main stays in a static field so a test can feed the
 * browser's result back to the editor. Tests select cards and trigger the download or delete
 * action. ThemeBrowserTest's waitFor, page and card and ThemeOnlineTest's shown are used to wait
 * for background work and to find fragments. Results are checked through the shape_ids int array
 * extra and the shapes stored by DataFactory.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest.card;
import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest.page;
import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserTest.waitFor;
import static fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeOnlineTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;

import android.view.ViewGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.ShapeSource;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.MainActivityTest;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;

/** The shape browser as the editor's shapes tab opens it (for result 241), local and online. */
@RunWith(RobolectricTestRunner.class)
public class ShapeBrowserTest {
    /**
     * One server for all the class's tests, serving the online tab's groups, lists, search and
     * downloads.
     */
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();

    /**
     * Shared between open and the tests so the result can be delivered back to the editor that
     * started the browser.
     */
    private static MainActivity main;
    private static ShadowActivity.IntentForResult started;

    /** Opens the browser from the editor's shapes tab, as the app does. */
    private static ShapeBrowserActivity open() {
        main = MainActivityTest.editorTab(R.id.tab2);
        main.findViewById(R.id.addShapeButton).performClick();
        // Peeks rather than takes, so the request stays recorded and its intent can later be
        // passed to receiveResult.
        started = shadowOf(main).peekNextStartedActivityForResult();
        return MainActivityTest.opened(main, ShapeBrowserActivity.class);
    }

    @Test
    public void localShapesPickedInTheBrowserLandInTheEditedTheme() throws Exception {
        ShapeBrowserActivity browser = open();
        ShapeDbFragment local = page(browser, ShapeDbFragment.class);
        // The local tab lists every stored shape, so its adapter size equals the shapes table
        // count.
        assertEquals(DataFactory.INSTANCE.getShapes().map().count(), local.getAdapter().size());
        // Tapping two cards checks positions 0 and 2; download returns their ids in that tapping
        // order.
        card(local, 0).performClick();
        card(local, 2).performClick();
        local.getView().findViewById(R.id.downloadButton).performClick();

        // The result is set within the click, so no wait is needed before these checks.
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        DitalixShape first = (DitalixShape) local.getAdapter().get(0);
        DitalixShape third = (DitalixShape) local.getAdapter().get(2);
        assertArrayEquals(new int[]{first._id, third._id}, shadowOf(browser).getResultIntent().getIntArrayExtra("shape_ids"));

        // shapes is read before the result is delivered, so the size check below measures this
        // same list growing.
        List<DitalixShape> shapes = main.getThemeRenderer().getTheme().shapesData;
        int before = shapes.size();
        // Delivers the browser's result to the editor with the intent it was started with; the
        // idle lets the editor apply it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(before + 2, shapes.size());
        // Only membership is checked, not the order in which the two shapes were appended.
        List<String> added = Arrays.asList(shapes.get(before).remoteId, shapes.get(before + 1).remoteId);
        assertTrue(added.contains(first.remoteId) && added.contains(third.remoteId));
    }

    @Test
    public void deleteRemovesAnUnusedShapeWithItsFilesAndKeepsWhatAThemeUsesWithAWarning() throws Exception {
        // A shape row with real temp files as its image and glow is saved before the browser
        // opens, so before counts it.
        ShapeData data = new ShapeData();
        data.id = "loose";
        data.name = "Loose";
        data.from = ShapeSource.Ditalix;
        final DitalixShape loose = new DitalixShape(data);
        final File image = File.createTempFile("shape", ".png");
        final File glow = File.createTempFile("glow", ".png");
        loose.shapeFile = image.getAbsolutePath();
        loose.glowFile = glow.getAbsolutePath();
        loose.update();
        final int before = DataFactory.INSTANCE.getShapes().map().count();

        ShapeBrowserActivity browser = open();
        ShapeDbFragment local = page(browser, ShapeDbFragment.class);
        // the newest row comes first: the loose shape, then one a seeded theme uses
        card(local, 0).performClick();
        card(local, 1).performClick();
        // The delete is invoked on the fragment's action mode callback directly, with the delete
        // item taken from the browser's action mode menu.
        local.onActionItemClicked(browser.getActionMode(), browser.getActionMode().getMenu().findItem(R.id.menu_item_delete_shape));
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.message_delete_confirm), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Compares by identity: the wait ends once a dialog other than the confirmation has been
        // shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != confirm;
            }
        });
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second dialog says some checked items cannot be deleted; after it is confirmed, the
        // test waits for the loose shape's files to go.
        assertEquals(browser.getString(R.string.message_items_cant_be_deleted), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both files the loose shape pointed to must be removed from disk, not just its
                // row.
                return !image.exists() && !glow.exists();
            }
        });
        assertNull(DataFactory.INSTANCE.getShapes().map().whereArgs("_id = ?", loose._id).fetchOne());
        // Only one row goes, the loose shape; the other checked shape stays in the table and in
        // the list.
        assertEquals(before - 1, DataFactory.INSTANCE.getShapes().map().count());
        assertEquals(before - 1, local.getAdapter().size());
    }

    @Test
    public void onlineShapesPickedDownloadImageAndGlowAndComeBackAsShapeIds() throws Exception {
        final ShapeBrowserActivity browser = open();
        ShapePagerFragment pager = (ShapePagerFragment) browser.getSupportFragmentManager().findFragmentById(R.id.mainView);
        // Page 1 of the pager is the online tab.
        pager.getViewPager().setCurrentItem(1);
        final View online = page(browser, ShapeGroupedBrowser.class).getView();
        // The grid of the group under R.id.ditalix; its first card gets an item once the group has
        // loaded.
        final ViewGroup ditalix = online.findViewById(R.id.ditalix).findViewById(R.id.itemsGrid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ItemCardView) ditalix.getChildAt(0)).getItem() != null;
            }
        });
        // the Ditalix group lists by name: Blue Triangle, Green Square, Red Circle, ...
        ditalix.getChildAt(0).performClick();
        // Picks positions 0 and 2 of that group's grid.
        ditalix.getChildAt(2).performClick();
        online.findViewById(R.id.downloadButton).performClick();
        // Online picks are downloaded before the browser finishes, so the wait polls for the
        // finish.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return browser.isFinishing();
            }
        });

        int[] ids = shadowOf(browser).getResultIntent().getIntArrayExtra("shape_ids");
        assertEquals(2, ids.length);
        // Each returned id names a stored row whose image and glow files are on disk; the remote
        // ids checked are the two picked cards'.
        for (int id : ids) {
            DitalixShape shape = DataFactory.INSTANCE.getShapes().map().whereArgs("_id = ?", id).fetchOne();
            assertTrue(shape.remoteId, shape.remoteId.equals("s3") || shape.remoteId.equals("s1"));
            assertTrue(new File(shape.shapeFile).isFile());
            assertTrue(new File(shape.glowFile).isFile());
        }
    }

    @Test
    public void moreListsTheGroupAndAShapeFoundBySearchDownloadsAsShapeIds() throws Exception {
        final ShapeBrowserActivity browser = open();
        ShapePagerFragment pager = (ShapePagerFragment) browser.getSupportFragmentManager().findFragmentById(R.id.mainView);
        pager.getViewPager().setCurrentItem(1);
        final View online = page(browser, ShapeGroupedBrowser.class).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return online.findViewById(R.id.ditalix).getVisibility() == View.VISIBLE;
            }
        });
        // moreView opens the group's full paged list in the browser's main view.
        online.findViewById(R.id.ditalix).findViewById(R.id.moreView).performClick();
        final ShapeListFragment list = shown(browser, ShapeListFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the group's five items; the list puts Blue Triangle first.
                return list.getAdapter().size() == 5;
            }
        });
        assertEquals("Blue Triangle", list.getAdapter().get(0).name);

        // A standalone MenuBuilder receives the list's options menu so its search view can be
        // submitted without a toolbar.
        MenuBuilder menu = new MenuBuilder(browser);
        list.onCreateOptionsMenu(menu, browser.getMenuInflater());
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_item_search))).setQuery("circle", true);
        // Submitting the query replaces the list with the search fragment.
        final ShapeSearchFragment search = shown(browser, ShapeSearchFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The term "circle" matches a single catalogue shape, remote id s1.
                return search.getAdapter().size() == 1;
            }
        });
        assertEquals("s1", search.getAdapter().get(0).id);
        card(search, 0).performClick();
        // Picking that one result and downloading it returns its new local id as the first entry.
        search.getView().findViewById(R.id.downloadButton).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return browser.isFinishing();
            }
        });
        int[] ids = shadowOf(browser).getResultIntent().getIntArrayExtra("shape_ids");
        assertEquals("s1", DataFactory.INSTANCE.getShapes().map().whereArgs("_id = ?", ids[0]).fetchOne().remoteId);
    }
}
