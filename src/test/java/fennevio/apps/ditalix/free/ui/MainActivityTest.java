/*
 * Drives the main screen through Robolectric: each test opens MainActivity with start(), which
 * keeps the activity's controller in a static field so a later step can pause, stop and destroy
 * that same activity. Helpers send menu items, slider drags and tab clicks, then idle the main
 * looper so posted work runs before the asserts. Dialogs are reached through dialog(), which polls
 * for the latest showing AlertDialog that differs from the one it returned before, so a dialog
 * built off the main thread is still found and each call yields a newer one. Other test classes
 * reuse start, editorTab and opened.
 */
package fennevio.apps.ditalix.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.squareup.picasso.PicassoCacheUtils;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.fragments.ShapeTuneFragment;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.free.ui.fragments.settings.BackgroundSettingsTabFragment;
import fennevio.apps.ditalix.free.ui.fragments.settings.CommonSettingsTabFragment;
import fennevio.apps.ditalix.free.ui.fragments.settings.ShapeSettingsTabFragment;
import fennevio.apps.ditalix.free.ui.fragments.settings.ThemeSettingsFragment;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.wallpaper.DitalixWallpaper;
import tiny.lib.views.widgets.ExSeekBar;

/**
 * The start screen as the launcher opens it, its editor, saving and its cache clearing: the seeded current theme is shown, the chooser is asked for
 * this wallpaper, the edit menu brings the three tabs, a slider reaches the theme, the shape tuner
 * applies to one shape or all, a long press removes a shape, and leaving edit mode saves,
 * overwrites or renames.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** From a fresh install: nothing but the app's start has opened the database. */
    @Test
    public void opensOnTheCurrentThemeAndAsksTheChooserForThisWallpaper() {
        MainActivity activity = start();
        DitalixTheme shown = activity.getThemeRenderer().getTheme();
        assertEquals(AppPreferences.INSTANCE.getThemeId(), shown._id);
        assertEquals("Default", shown.name);
        assertEquals("Default", activity.getSupportActionBar().getSubtitle());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.wallpaper)).getChildCount());
        menu(activity, R.id.menu_item_theme_settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.themeSettingsContainer).getVisibility());
        // Nothing was edited, so no save dialog is answered before the button is tried.
        activity.onBackPressed();

        View button = activity.getSetWallpaperButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // getNextStartedActivityForResult takes the newest recorded start off Robolectric's queue,
        // so it must come straight after the click.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(246, chooser.requestCode);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.intent.getAction());
        ComponentName component = chooser.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(DitalixWallpaper.class.getName(), component.getClassName());
    }

    @Test
    public void aThemePickedInTheBrowserBecomesTheCurrentTheme() {
        MainActivity activity = start();
        activity.findViewById(R.id.shopButton).performClick();
        ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(240, browser.requestCode);
        assertEquals(ThemeBrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
        // The stored theme named Squares is looked up so its id can be returned as the browser's
        // result.
        DitalixTheme squares = DataFactory.INSTANCE.getThemes().map().whereArgs("name = ?", "Squares").fetchOne();
        // receiveResult delivers the result to the screen for the request started above; the
        // screen must switch the renderer, the stored current id and the subtitle.
        shadowOf(activity).receiveResult(browser.intent, Activity.RESULT_OK, new Intent().putExtra("theme_id", squares._id));
        assertEquals(squares._id, activity.getThemeRenderer().getTheme()._id);
        assertEquals(squares._id, AppPreferences.INSTANCE.getThemeId());
        assertEquals("Squares", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void theWallpapersSettingsScreenIsTheMainScreenWithoutTheSetWallpaperButton() {
        // setup() runs the create, start and resume steps; unlike start(), no consent status is
        // set first.
        WallpaperSettingsActivity settings = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.getSetWallpaperButton().getVisibility());
        assertEquals("Default", settings.getThemeRenderer().getTheme().name);
    }

    @Test
    public void editModeHasThreeTabsFullScreenHidesThePanelAndNotSavedRestoresTheTheme() {
        MainActivity activity = start();
        int stored = activity.getThemeRenderer().getTheme().settings.animationStrength;
        menu(activity, R.id.menu_item_theme_settings);
        View panel = activity.findViewById(R.id.themeSettingsContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(tab(activity) instanceof CommonSettingsTabFragment);
        // drag() with no position presses at x = 100000, far past the right end, so the bar
        // settles on its maximum and the theme reads 100.
        drag(activity.findViewById(R.id.animationStrengthSeek));
        assertEquals(100, activity.getThemeRenderer().getTheme().settings.animationStrength);
        // Guards that the drag really changed the value, otherwise the restore check at the end
        // would prove nothing.
        assertNotEquals(stored, 100);
        drag(activity.findViewById(R.id.startDepthSeek), -100000f); // depths count from 1
        assertEquals(1, activity.getThemeRenderer().getTheme().settings.startDepth);
        activity.findViewById(R.id.tab2).performClick();
        // Tab switches are posted, so the looper is idled before the fragment manager is read.
        ShadowLooper.idleMainLooper();
        assertTrue(tab(activity) instanceof ShapeSettingsTabFragment);
        activity.findViewById(R.id.tab3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(activity) instanceof BackgroundSettingsTabFragment);

        menu(activity, R.id.menu_item_full_screen);
        assertEquals(View.GONE, panel.getVisibility());
        // The first back only brings the panel back from full screen; the second leaves edit mode
        // and asks whether to save, which is declined.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, panel.getVisibility());
        // Declining puts back the stored value, undoing the drag to 100.
        assertEquals(stored, activity.getThemeRenderer().getTheme().settings.animationStrength);
    }

    @Test
    public void notSavedAfterTheShapesTabsColourSwitchShowsTheStoredTheme() {
        MainActivity activity = editorTab(R.id.tab2);
        DitalixTheme edited = activity.getThemeRenderer().getTheme();
        activity.findViewById(R.id.obeyNewColorsPane).performClick();
        assertTrue(edited.settings.useModifiedBackColors);
        activity.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Declining swaps in a fresh copy of the stored theme rather than resetting fields on the
        // edited object.
        assertNotSame(edited, activity.getThemeRenderer().getTheme());
        assertFalse(activity.getThemeRenderer().getTheme().settings.useModifiedBackColors);
    }

    @Test
    public void savedOverwritesTheStoredThemeOrSavesARenamedCopyWithItsThumbnail() {
        MainActivity activity = start();
        int id = activity.getThemeRenderer().getTheme()._id;
        menu(activity, R.id.menu_item_theme_settings);
        drag(activity.findViewById(R.id.animationStrengthSeek));
        activity.onBackPressed();
        // Two positive answers: the first agrees to save, the second overwrites the stored theme;
        // the later branch shows that a negative second answer asks for a new name instead.
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        DitalixTheme saved = DataFactory.INSTANCE.getThemes().get(id);
        assertEquals(100, saved.settings.animationStrength);
        // Saving also writes a thumbnail named from the theme id, e.g. internal_5.png for id 5.
        assertTrue(saved.thumbnailFile.endsWith("internal_" + id + ".png"));
        assertEquals(View.GONE, activity.findViewById(R.id.themeSettingsContainer).getVisibility());

        menu(activity, R.id.menu_item_theme_settings);
        // Set directly on the renderer's theme rather than by dragging; leaving edit mode still
        // asks to save.
        activity.getThemeRenderer().getTheme().settings.animationStrength = 7;
        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        // Declining the overwrite opens the name dialog; the copy gets its own id and becomes
        // current, while the stored theme keeps 100.
        click(DialogInterface.BUTTON_NEGATIVE);
        enterName("Copy");
        DitalixTheme copy = activity.getThemeRenderer().getTheme();
        assertEquals("Copy", copy.name);
        assertNotEquals(id, copy._id);
        assertEquals(copy._id, AppPreferences.INSTANCE.getThemeId());
        assertEquals(7, DataFactory.INSTANCE.getThemes().get(copy._id).settings.animationStrength);
        assertEquals(100, DataFactory.INSTANCE.getThemes().get(id).settings.animationStrength);
        assertTrue(copy.thumbnailFile.endsWith("internal_" + copy._id + ".png"));
    }

    @Test
    public void createNewNamesTheCopyFromTheCountOfStoredThemesAndSavesItAsNew() {
        MainActivity activity = start();
        menu(activity, R.id.menu_item_theme_settings);
        menu(activity, R.id.menu_item_create_new_theme);
        EditText name = enterName(null);
        // The name dialog comes pre-filled; passing null keeps that text, and confirming it names
        // the new theme.
        assertEquals("Default 1", name.getText().toString());
        DitalixTheme created = activity.getThemeRenderer().getTheme();
        assertEquals("Default 1", created.name);
        // The theme is new until first saved; the save after back gives it a positive id and
        // raises the stored count from 2 to 3.
        assertTrue(created.isNew());

        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(created._id > 0);
        assertEquals(created._id, AppPreferences.INSTANCE.getThemeId());
        assertEquals(3, DataFactory.INSTANCE.getThemes().size());
    }

    @Test
    public void shapeTuneAppliesToOneShapeOrToAllAndALongPressRemovesAShape() {
        MainActivity activity = editorTab(R.id.tab2);
        List<DitalixShape> shapes = activity.getThemeRenderer().getTheme().shapesData;
        assertEquals(3, shapes.size());
        ViewGroup strip = activity.findViewById(R.id.shapesList);

        // Tapping a strip item opens the tune dialog for that shape; tuner() idles and finds it by
        // its tag.
        strip.getChildAt(0).performClick();
        View tuner = tuner(activity);
        drag(tuner.findViewById(R.id.shapeBrightness));
        // thisShapeButton applies the brightness to the tapped shape alone, so the second shape
        // stays at 0.
        tuner.findViewById(R.id.thisShapeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(100f, shapes.get(0).shapeData.shapeColor.brightness, 0f);
        assertEquals(0f, shapes.get(1).shapeData.shapeColor.brightness, 0f);

        strip.getChildAt(1).performClick();
        tuner = tuner(activity);
        drag(tuner.findViewById(R.id.shapePadding));
        // allShapesButton copies the padding to every shape yet leaves each shape's own brightness
        // as it was, as the two checks below show.
        tuner.findViewById(R.id.allShapesButton).performClick();
        ShadowLooper.idleMainLooper();
        for (DitalixShape shape : shapes) {
            assertEquals(100, shape.shapeData.padding);
        }
        assertEquals(100f, shapes.get(0).shapeData.shapeColor.brightness, 0f);
        assertEquals(0f, shapes.get(2).shapeData.shapeColor.brightness, 0f);

        DitalixShape first = shapes.get(0);
        // A long press removes that shape both from the theme's list and from the strip.
        strip.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shapes.size());
        assertFalse(shapes.contains(first));
        assertEquals(2, strip.getChildCount());
    }

    @Test
    public void destroyClearsBothImageCaches() throws InterruptedException {
        start();
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // One image goes into each of the two Picasso caches so destroy has both to clear.
        PicassoCacheUtils.put(ResourceLoader.getPicasso2(), new File("a.png"), image);
        PicassoCacheUtils.put(ResourceLoader.getPicassoLocal2(), new File("b.png"), image);
        assertTrue(ResourceLoader.getPicassoLocal2().getSnapshot().size > 0);
        // The controller kept by start() takes this same activity through pause, stop and destroy.
        controller.pause().stop().destroy();
        // Clearing may finish after destroy returns, so the loop polls every 10 ms, up to 500
        // rounds or about 5 seconds, before the final checks.
        for (int i = 0; i < 500 && ResourceLoader.getPicasso2().getSnapshot().size + ResourceLoader.getPicassoLocal2().getSnapshot().size > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, ResourceLoader.getPicasso2().getSnapshot().size);
        assertEquals(0, ResourceLoader.getPicassoLocal2().getSnapshot().size);
    }

    /** The view of the shape-tune dialog the tapped shape opened. */
    static View tuner(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        // The tune dialog is a fragment held by the current tab's fragment manager and found by
        // its tag; it must be visible before its view is used.
        Fragment tuner = tab(activity).getFragmentManager().findFragmentByTag(ShapeTuneFragment.getTAG());
        assertTrue(tuner.isVisible());
        return tuner.getView();
    }

    /** Starts the screen as the launcher does, once the consent question was answered. */
    public static MainActivity start() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        // Kept in a static field for destroyClearsBothImageCaches, which drives this activity's
        // lifecycle after start() returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The main screen in edit mode on the tab (R.id.tab1 to tab3). */
    public static MainActivity editorTab(int tab) {
        MainActivity activity = start();
        menu(activity, R.id.menu_item_theme_settings);
        activity.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen that the activity started last for a result, opened with the intent it gave. */
    public static <A extends Activity> A opened(Activity from, Class<A> type) {
        // Takes the next queued start, so a second call sees the one after; the new screen is
        // built with that intent as if launched by it.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static void menu(MainActivity activity, int id) {
        // The menu item is built from its id alone and handed straight to onOptionsItemSelected,
        // without opening the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    static Fragment tab(MainActivity activity) {
        // Edit mode adds ThemeSettingsFragment by tag; the tab on show is its child fragment in
        // the viewPager container.
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(ThemeSettingsFragment.Companion.getTAG());
        return settings.getChildFragmentManager().findFragmentById(R.id.viewPager);
    }

    /** Drags the slider to its right end, as a finger would. */
    static void drag(View bar) {
        drag(bar, 100000f);
    }

    static void drag(View bar, float x) {
        assertNotNull(bar);
        long now = SystemClock.uptimeMillis();
        // Both events touch the vertical middle of the bar; x is in the bar's own coordinates, so
        // a very large or very negative x pins the value to one end.
        float y = bar.getHeight() / 2f;
        ((ExSeekBar) bar).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ((ExSeekBar) bar).onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idles so work the bar's listeners post reaches the theme before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a button of the next dialog, waiting for it while a background task builds it. */
    static void click(int button) {
        click(dialog(), button);
    }

    static void click(AlertDialog dialog, int button) {
        // Idling after the click lets the dialog's handler, and any dialog it opens in turn, run
        // before the next step.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the name into the next dialog, a name dialog, and confirms it; null keeps its text. */
    static EditText enterName(String name) {
        AlertDialog dialog = dialog();
        // The first EditText in the dialog's view tree is taken as the name field.
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        if (name != null) {
            field.setText(name);
        }
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return field;
    }

    /**
     * The dialog handed out last; getLatestAlertDialog keeps returning it until a newer one shows,
     * so it must not be returned twice.
     */
    private static AlertDialog last;
    /**
     * Shared across the tests of this class and replaced on each start().
     */
    private static ActivityController<MainActivity> controller;

    private static AlertDialog dialog() {
        // Up to 500 tries 10 ms apart, about 5 seconds, before the wait fails.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog counts only when it is showing and is not the one returned last time.
            if (dialog != null && dialog != last && dialog.isShowing()) {
                last = dialog;
                return dialog;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no dialog came up");
    }

    /**
     * Depth-first search in child order; returns the first view of the type, the root itself
     * included, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
