/*
 * Checks that the live wallpaper service and the daydream each put a DitalixWallpaper2 renderer
 * into a static slot. Each test then drives a renderer through SceneHost on a 1080x1920 screen: it
 * shows the stored theme, taps shapes, reads a shape added in the editor and writes a thumbnail.
 * Starting the host's surface throws LinkageError here, so that call is wrapped and the test
 * continues with the renderer that was already registered. The static activeWallpaper and
 * previewWallpaper slots are shared by all tests; they are cleared before each test, and the
 * SceneHost is disposed after each.
 */
package fennevio.apps.ditalix.free.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fennevio.apps.ditalix.free.actions.base.PieceState;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.actors.SceneHost;
import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.DayDreamService;
import fennevio.apps.ditalix.free.utils.FileUtils;
import tiny.lib.sorm.PersistentObjects;

/**
 * The renderer in its hosts. The live wallpaper service and the daydream start it as far as
 * Robolectric lets them (no EGL, so libGDX's Android graphics can't come up); what the GL surface
 * would then run, runs here on the headless backend with the GL20 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRendererTest {
    /**
     * Assigned by each test. It is null in close only when a test failed before creating one, in
     * which case nothing is disposed.
     */
    private SceneHost host;

    @Before
    public void firstRun() {
        // Clears both static slots, so the assertNotNull checks below can only pass with a
        // renderer that this test's service or daydream registered, never one left by an earlier
        // test.
        DitalixWallpaper2.activeWallpaper = DitalixWallpaper2.previewWallpaper = null;
    }

    @After
    public void close() {
        if (host != null) host.dispose();
    }

    @Test
    public void theServiceRunsARendererThatShowsTheStoredThemeAndATapExplodesTheShapeUnderIt() throws InterruptedException {
        final DitalixWallpaper service = Robolectric.buildService(DitalixWallpaper.class).create().get();
        final WallpaperService.Engine engine = service.onCreateEngine();
        try {
            engine.onSurfaceCreated(engine.getSurfaceHolder());
        } catch (LinkageError noEglHere) {
            // the renderer is in place; libGDX's GL surface is what fails
        }
        final DitalixWallpaper2 renderer = DitalixWallpaper2.activeWallpaper;
        assertNotNull(renderer);

        host = new SceneHost(renderer, 1080, 1920);
        assertTrue(host.showTheme());
        final ShapesStage stage = host.stage();
        assertEquals("Default", stage.theme.name);
        // the world (2048x1536) filled with 128 px shapes, each one of the theme's three
        assertEquals(16 * 12, host.shapes().getChildrenSize());
        // Collects the distinct variant numbers of all actors. The count must equal the size of
        // the theme's shape list, so every shape of the theme appears at least once on screen.
        final Set<Integer> shapes = new HashSet<>();
        for (ThemeActor a : host.actors()) shapes.add(a.variant);
        assertEquals(stage.theme.shapesData.size(), shapes.size());
        assertTrue(host.shapes().getActions().size > 0);          // the idle animation is queued

        // Records the actor under stage point (1088, 832) before the tap. The same point is then
        // converted to screen pixels, because tap takes screen coordinates, not stage ones.
        final ThemeActor under = (ThemeActor) host.shapes().hit(1088, 832, false);
        final Vector2 screen = stage.stageToScreenCoordinates(new Vector2(1088, 832));
        host.tap((int) screen.x, (int) screen.y);
        assertEquals(PieceState.Exploded, under.state);
        // The actor hit at (1100, 850), a few pixels from the tapped point, must name the exploded
        // actor as its previousSibling.
        assertEquals(under, ((ThemeActor) host.shapes().hit(1100, 850, false)).previousSibling);

        // Destroying the service must clear the activeWallpaper slot again.
        service.onDestroy();
        assertNull(DitalixWallpaper2.activeWallpaper);
    }

    @Test
    public void theDaydreamRunsARendererThatShowsTheStoredTheme() throws InterruptedException {
        final DayDreamService dream = Robolectric.buildService(DayDreamService.class).create().get();
        try {
            // After the window attach, the daydream's renderer is expected in previewWallpaper,
            // not in activeWallpaper.
            dream.onAttachedToWindow();
        } catch (LinkageError noEglHere) {
            // as above
        }
        assertNotNull(DitalixWallpaper2.previewWallpaper);
        host = new SceneHost(DitalixWallpaper2.previewWallpaper, 1080, 1920);
        assertTrue(host.showTheme());
        assertEquals("Default", host.stage().theme.name);
    }

    @Test
    public void aShapeAddedInTheEditorIsReadFromItsTaggedFile() throws InterruptedException {
        // Passes the first stored theme through toJson and fromJson, so the edits below are made
        // on a separate DitalixTheme object rather than on the one that was fetched.
        final DitalixTheme theme = DitalixTheme.fromJson(PersistentObjects.fetchFirst(DitalixTheme.class, null).toJson());
        final String file = theme.addShape(theme.shapesData.get(0)).shapeFile;
        assertTrue(file, file.startsWith("resource://"));
        // Builds the renderer directly and applies the edited theme, instead of taking one from a
        // service.
        final DitalixWallpaper2 renderer = new DitalixWallpaper2(false);
        renderer.applyTheme(theme);
        host = new SceneHost(renderer, 1080, 1920);
        assertTrue(host.showTheme());
        final Set<Integer> shapes = new HashSet<>();
        for (ThemeActor a : host.actors()) shapes.add(a.variant);
        assertEquals(theme.shapesData.size(), shapes.size());
        assertTrue(file, FileUtils.getFileHandle(file).exists()); // the file the packer and the shape strip read
    }

    @Test
    public void aThumbnailRequestWritesItsFile() throws Exception {
        host = new SceneHost(new DitalixWallpaper2(true), 1080, 1920);
        assertTrue(host.showTheme());
        // Finds the system temp directory through a throwaway temp file and names the png with
        // System.nanoTime so the name does not clash with another run. Only the png is deleted at
        // the end.
        final File file = new File(File.createTempFile("thumb", "").getParentFile(), "thumb-" + System.nanoTime() + ".png");
        final Bitmap[] thumbnail = {null};
        // Requests a 540x960 capture starting at (0, 0), written to the given path. The callback
        // only stores the bitmap in a one-slot array, which the loop below polls.
        host.renderer.postToScene(0, 0, 540, 960, file.getPath(), new ShapesStage.BitmapCallback() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                thumbnail[0] = bitmap;
            }
        });
        // Each round steps one frame, drains the main looper and sleeps 10 ms. After at most 500
        // rounds, about 5 s, the assertNotNull below fails if no bitmap has arrived.
        for (int i = 0; i < 500 && thumbnail[0] == null; i++) {  // saved on the stage's own thread
            host.step(1);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(thumbnail[0]);
        // With inJustDecodeBounds set, only the png header is read, so outWidth and outHeight give
        // the file's size without loading its pixels. They must match the bitmap passed to the
        // callback.
        final BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(thumbnail[0].getWidth(), size.outWidth);
        assertEquals(thumbnail[0].getHeight(), size.outHeight);
        file.delete();
    }
}
