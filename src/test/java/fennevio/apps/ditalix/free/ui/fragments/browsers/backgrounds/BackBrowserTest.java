/*
 * Opens the background browser the way the editor does and walks its tabs against a catalogue test
 * server shared by the class. The tabs cover the user's stored backgrounds, catalogue groups with
 * a paged list, a category tab, a pattern tab with search, and the device gallery read through a
 * registered media provider. open grants or withholds the storage permission, opens the editor's
 * background tab, presses the picker and keeps both the editor and the intent it started in static
 * fields, so a test can later pass the browser's result back. Choosing an item starts the image
 * preview for a result; the tests read that intent and then check the editor or the database.
 * BackgroundsTestSupport's wait helpers are used throughout because fragments and adapters fill
 * asynchronously.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.view.ActionMode;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.MainActivityTest;
import fennevio.apps.ditalix.free.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.ui.MainActivity;

/**
 * The background browser as the editor's background tab opens it: five tabs, each listing
 * from its own source, and a chosen background going back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class BackBrowserTest {
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();

    @Test
    public void theUserTabsBackgroundGoesThroughThePreviewBackToTheEditorsTab() throws Exception {
        // With the permission granted the user tab opens first, and at the start it lists two
        // stored backgrounds.
        BackBrowserActivity browser = open(true);
        final BackDbFragment user = BackgroundsTestSupport.waitForFragment(browser, BackDbFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.getAdapter().size() == 2;
            }
        });
        BackgroundsTestSupport.clickItem(user, 0);
        // With an item selected, the download button starts ImagePreviewActivity for a result, as
        // the asserts below check.
        browser.findViewById(R.id.downloadButton).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // The request code the browser uses for the preview; the gallery test expects the same
        // value.
        assertEquals(245, preview.requestCode);
        DitalixBackground chosen = DitalixBackground.fromJson(preview.intent.getStringExtra("background"));
        assertEquals(user.getAdapter().get(0).remoteId, chosen.remoteId);
        // Checked first, so the last assertion shows that the theme's background really changed.
        assertNotEquals(chosen.remoteId, editor.getThemeRenderer().getTheme().background.remoteId);

        // use runs the preview on the chosen background and returns that activity; its result
        // intent is handed back to the browser as an OK result.
        Activity used = ImagePreviewTest.use(chosen);
        shadowOf(browser).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(used).getResultIntent());
        assertTrue(browser.isFinishing());
        // The browser's result goes to the editor under the request the editor started, and idling
        // the main looper lets the editor apply it to the theme.
        shadowOf(editor).receiveResult(toBrowser.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(chosen.remoteId, editor.getThemeRenderer().getTheme().background.remoteId);
    }

    @Test
    public void theCatalogueTabShowsItsGroupsAndMoreOpensTheGroupsPagedList() throws Exception {
        BackBrowserActivity browser = open(true);
        BackGroupedBrowser catalogue = showTab(browser, 1, BackGroupedBrowser.class);
        // The three groups order the same catalogue backgrounds differently, and the featured
        // group holds only one of them.
        assertEquals(Arrays.asList("Desert Dune", "Forest Floor", "Night Sky"), BackgroundsTestSupport.cardNames(catalogue, R.id.justIn));
        assertEquals(Arrays.asList("Forest Floor", "Night Sky", "Desert Dune"), BackgroundsTestSupport.cardNames(catalogue, R.id.mostDownloads));
        assertEquals(Arrays.asList("Night Sky"), BackgroundsTestSupport.cardNames(catalogue, R.id.featured));

        // The more link of the most-downloads group opens its full list in that same order, so
        // Forest Floor comes first.
        catalogue.getView().findViewById(R.id.mostDownloads).findViewById(R.id.moreView).performClick();
        final BackListFragment list = BackgroundsTestSupport.waitForFragment(browser, BackListFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().size() == 3;
            }
        });
        assertEquals("Forest Floor", list.getAdapter().get(0).name);

        // Picking from the list also starts the preview, and the chosen background's file is
        // already on disk by then.
        BackgroundsTestSupport.clickItem(list, 2);
        DitalixBackground chosen = DitalixBackground.fromJson(BackgroundsTestSupport.waitForStart(browser).intent.getStringExtra("background"));
        assertEquals("b3", chosen.remoteId);
        assertTrue(new File(chosen.file).isFile());
    }

    @Test
    public void theAlphaCodersTabListsCategoriesAndACategorysNewestAndBestRated() throws Exception {
        BackBrowserActivity browser = open(true);
        // Tab 2 lists categories; the wait is for both of them to load.
        final ACCategoriesListFragment categories = showTab(browser, 2, ACCategoriesListFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getAdapter().size() == 2;
            }
        });
        assertEquals("Abstract", categories.getAdapter().get(0).name);
        BackgroundsTestSupport.clickItem(categories, 0);

        ACBackGroupedBrowser category = BackgroundsTestSupport.waitForFragment(browser, ACBackGroupedBrowser.class);
        List<String> newest = BackgroundsTestSupport.cardNames(category, R.id.justIn);
        List<String> rated = BackgroundsTestSupport.cardNames(category, R.id.mostDownloads);
        assertEquals("Red Orb", rated.get(0));
        assertEquals(rated.size(), newest.size());
        // The two groups hold the same number of cards in a different order: Red Orb leads the
        // rated group but not the newest one.
        assertTrue(newest.contains("Blue Prism") && !newest.get(0).equals("Red Orb"));

        category.getView().findViewById(R.id.mostDownloads).findViewById(R.id.moreView).performClick();
        final ACBackListFragment pages = BackgroundsTestSupport.waitForFragment(browser, ACBackListFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getAdapter().size() > 0;
            }
        });
        // The wait ends on the first non-empty load, so this shows that load already held as many
        // items as the group displayed.
        assertEquals(rated.size(), pages.getAdapter().size());
        assertEquals("Red Orb", pages.getAdapter().get(0).name);
    }

    @Test
    public void thePatternsTabShowsColourLoversPatternsAndSearchesThem() throws Exception {
        BackBrowserActivity browser = open(true);
        CLBackGroupedBrowser patterns = showTab(browser, 3, CLBackGroupedBrowser.class);
        assertEquals("Starfield", BackgroundsTestSupport.cardNames(patterns, R.id.justIn).get(0));
        assertEquals(Arrays.asList("Starfield", "Polka Red", "Teeth Blue", "Checker Green", "Harlequin"),
                BackgroundsTestSupport.cardNames(patterns, R.id.mostDownloads));

        // The search is typed in the browser and its results appear in a separate search fragment;
        // only one pattern matches blue.
        BackgroundsTestSupport.search(browser, "blue");
        final CLBackSearchFragment found = BackgroundsTestSupport.waitForFragment(browser, CLBackSearchFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().size() > 0;
            }
        });
        assertEquals(1, found.getAdapter().size());
        assertEquals("Teeth Blue", found.getAdapter().get(0).name);
    }

    @Test
    public void aPatternIsDownloadedPreviewedTiledAndStoredWhenUsed() throws Exception {
        BackBrowserActivity browser = open(true);
        CLBackGroupedBrowser patterns = showTab(browser, 3, CLBackGroupedBrowser.class);
        // Called only so the grid holds cards before its first child is clicked; the names are not
        // needed.
        BackgroundsTestSupport.cardNames(patterns, R.id.justIn);
        ((ViewGroup) patterns.getView().findViewById(R.id.justIn).findViewById(R.id.itemsGrid)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult preview = BackgroundsTestSupport.waitForStart(browser);
        DitalixBackground pattern = DitalixBackground.fromJson(preview.intent.getStringExtra("background"));
        assertEquals("Starfield", pattern.getData().name);
        assertTrue(new File(pattern.file).isFile());

        ImagePreviewTest.use(pattern);
        // A pattern is shown as a repeating background rather than as the image view's bitmap: the
        // drawable's bitmap is null and the background tiles in X.
        assertNull(((BitmapDrawable) ImagePreviewTest.shown.getItemsView().getDrawable()).getBitmap());
        BitmapDrawable tiles = (BitmapDrawable) ImagePreviewTest.shown.getItemsView().getBackground();
        assertEquals(Shader.TileMode.REPEAT, tiles.getTileModeX());
        // Using the pattern stored it, so a row with its remoteId now exists.
        assertNotNull(DataFactory.INSTANCE.getBackgrounds().map().whereArgs("remoteId = ?", pattern.remoteId).fetchOne());
    }

    @Test
    public void theGalleryTabListsTheMediaStoresBucketsAndABucketsImagesForThePreview() throws Exception {
        // Registers the test provider under the media authority so the gallery tab's queries reach
        // the rows inserted below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Three images in two buckets: Camera (5) holds 31 taken at 1000 and 32 at 3000, and
        // Amsterdam (6) holds 33. The expected order puts Amsterdam first, and within Camera puts
        // 32 before 31.
        galleryImage(31, 5, "Camera", 1000);
        galleryImage(32, 5, "Camera", 3000);
        galleryImage(33, 6, "Amsterdam", 2000);
        BackBrowserActivity browser = open(true);
        final BackGalleryBucketsFragment buckets = showTab(browser, 4, BackGalleryBucketsFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buckets.getAdapter().size() == 2;
            }
        });
        assertEquals("Amsterdam", buckets.getAdapter().get(0).getData().name);
        assertEquals("Camera", buckets.getAdapter().get(1).getData().name);
        // For a bucket, ratingCount carries its image count: 2 for Camera.
        assertEquals(2, buckets.getAdapter().get(1).getData().ratingCount);
        BackgroundsTestSupport.clickItem(buckets, 1);

        final BackGalleryFragment images = BackgroundsTestSupport.waitForFragment(browser, BackGalleryFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return images.getAdapter().size() == 2;
            }
        });
        assertEquals("32", images.getAdapter().get(0).getData().id);
        // The thumbnail is the media thumbnail path for the image id.
        assertEquals("media://images/thumbnails/external/32", images.getAdapter().get(0).thumbnail);
        BackgroundsTestSupport.clickItem(images, 0);
        ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(245, preview.requestCode);
        BackgroundData chosen = DitalixBackground.fromJson(preview.intent.getStringExtra("background")).getData();
        assertEquals("32", chosen.id);
        // A gallery background carries the Gallery source; UploadTest shows that such a theme is
        // refused for sharing.
        assertEquals(BackgroundSource.Gallery.name, chosen.from.name);
    }

    @Test
    public void deletingKeepsTheBackgroundsThatThemesUse() throws Exception {
        // spare is stored before the browser opens, so the user tab lists three items with spare
        // first. Unlike the entry at index 1, it is removed by the delete.
        DitalixBackground spare = new DitalixBackground("asset:/resources/backgrounds/images/blue.png", ImagePreviewTest.data("spare", BackgroundSource.Users));
        spare.thumbnail = "asset:/resources/backgrounds/thumbnails/blue.png";
        spare.update();
        BackBrowserActivity browser = open(true);
        final BackDbFragment user = BackgroundsTestSupport.waitForFragment(browser, BackDbFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.getAdapter().size() == 3;
            }
        });
        assertEquals("spare", user.getAdapter().get(0).remoteId);
        String used = user.getAdapter().get(1).remoteId;
        // After both clicks the fragment has an action mode with both items selected, and the
        // delete is sent from that mode.
        BackgroundsTestSupport.clickItem(user, 0);
        BackgroundsTestSupport.clickItem(user, 1);

        ActionMode mode = user.getActionMode();
        user.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_item_delete_background));
        // The first dialog confirms the delete. A second one, waited for below, says some items
        // can't be deleted, and only spare is removed.
        BackgroundsTestSupport.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).isShowing();
            }
        });
        assertEquals(browser.getString(R.string.message_items_cant_be_deleted),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        BackgroundsTestSupport.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataFactory.INSTANCE.getBackgrounds().map().whereArgs("remoteId = ?", "spare").fetchOne() == null;
            }
        });
        // The background in use survives, and the list drops from three to two.
        assertNotNull(DataFactory.INSTANCE.getBackgrounds().map().whereArgs("remoteId = ?", used).fetchOne());
        assertEquals(2, user.getAdapter().size());
    }

    @Test
    public void withoutTheStoragePermissionThereIsNoGalleryTab() throws Exception {
        // No permission is granted, so the pager asks for it through the RxPermissions request
        // fragment.
        BackBrowserActivity browser = open(false);
        BackPagerFragment pager = BackgroundsTestSupport.waitForFragment(browser, BackPagerFragment.class);
        RxPermissions.RequestFragment asking = (RxPermissions.RequestFragment) pager.getChildFragmentManager().findFragmentByTag("RxPermissions");
        // The request is answered as denied; after the negative button closes the follow-up
        // dialog, the pager has four tabs, not five.
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        BackgroundsTestSupport.clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, pager.getPageAdapter().getCount());
    }

    /**
     * Inserts one image row through the content resolver; with the provider registered, it lands
     * in MediaStoreProvider.
     */
    private static void galleryImage(long id, long bucket, String bucketName, long taken) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Moves the pager to the given tab index and waits until a fragment of the expected type
     * exists, then returns it.
     */
    private static <F extends Fragment> F showTab(BackBrowserActivity browser, int tab, Class<F> type) throws Exception {
        BackPagerFragment pager = BackgroundsTestSupport.waitForFragment(browser, BackPagerFragment.class);
        pager.getViewPager().setCurrentItem(tab);
        return BackgroundsTestSupport.waitForFragment(browser, type);
    }

    /**
     * Set by open and read by the first test to hand the browser's result back to the editor, so
     * open must run before they are used.
     */
    private static MainActivity editor;
    private static ShadowActivity.IntentForResult toBrowser;

    /** Opens the browser from the editor's background tab, as the app does. */
    static BackBrowserActivity open(boolean galleryAllowed) {
        if (galleryAllowed) {
            // Granted before the editor opens the browser, so the pager finds the permission when
            // it is created.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        editor = MainActivityTest.editorTab(R.id.tab3);
        editor.findViewById(R.id.backgroundPicker).performClick();
        // peek reads the started intent without removing it from the shadow's queue.
        toBrowser = shadowOf(editor).peekNextStartedActivityForResult();
        return MainActivityTest.opened(editor, BackBrowserActivity.class);
    }
}
