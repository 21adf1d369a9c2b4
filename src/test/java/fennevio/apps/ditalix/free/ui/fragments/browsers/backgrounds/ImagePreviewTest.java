/*
 * Drives the image preview activity end to end on Robolectric, with a class-level catalogue server
 * rule. Each test writes a PNG, wraps it in a background description and hands it to use. use
 * starts the preview with that description as JSON, waits for loading to end and records the crop
 * frame into the static frame field. It then taps the download button and waits for the activity
 * to finish with RESULT_OK. The tests read back the returned background JSON and compare the
 * stored row or the written file against the recorded frame.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.CropInfo;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.TileMode;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;

import fennevio.apps.ditalix.free.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;

/**
 * The image preview the way the background tabs open it: "use" stores a catalogue background
 * with the crop under the frame and hands it back; a gallery image is cropped into a JPEG under the
 * content folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {
    /**
     * Static, so one server serves every test of the class.
     */
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();

    /** The browser that opens the preview is up, opened from the main screen's editor. */
    @Before
    public void browserIsUp() {
        // Runs before each test; the tests here do not use the opened browser directly.
        BackBrowserTest.open(true);
    }

    @Test
    public void useStoresTheCataloguesBackgroundWithItsCropAndReturnsIt() throws Exception {
        // A 400 by 300 PNG from a catalogue source, which the preview is expected to store under
        // remoteId cat_1.
        File file = File.createTempFile("back", ".png");
        BackgroundsTestSupport.writePng(file, 400, 300);
        DitalixBackground back = new DitalixBackground(file.getAbsolutePath(), data("cat_1", BackgroundSource.Ditalix));
        Activity preview = use(back);

        DitalixBackground result = DitalixBackground.fromJson(shadowOf(preview).getResultIntent().getStringExtra("background"));
        // The row is looked up by remoteId, and the id handed back in the result must be that
        // row's id.
        DitalixBackground stored = DataFactory.INSTANCE.getBackgrounds().map().whereArgs("remoteId = ?", "cat_1").fetchOne();
        assertNotNull(stored);
        assertEquals(stored._id, result._id);
        CropInfo crop = stored.getData().crop;
        // the part of the image under the frame
        assertEquals(frame, new Rect(crop.left, crop.top, crop.right, crop.bottom));
        // Guards against both rects being empty, which would make the equality above hold
        // trivially.
        assertTrue(crop.width() > 0 && crop.height() > 0);
    }

    @Test
    public void aGalleryCropIsWrittenAsAJpegOfTheCropsSize() throws Exception {
        final File source = File.createTempFile("gallery", ".png");
        BackgroundsTestSupport.writePng(source, 600, 400);
        // Id 77 is both the media store id the image is registered under and the background data's
        // id, and the output path is expected to contain it.
        BackgroundsTestSupport.putInMediaStore(77, source);
        // No file path is given, so the preview has to read the image through the content
        // resolver.
        Activity preview = use(new DitalixBackground((String) null, data("77", BackgroundSource.Gallery)));

        DitalixBackground result = DitalixBackground.fromJson(shadowOf(preview).getResultIntent().getStringExtra("background"));
        assertTrue(result.file, result.file.endsWith(".jpg") && result.file.contains("/backgrounds/images/gallery/77/"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.file, bounds);
        assertEquals(frame.width(), bounds.outWidth);
        assertEquals(frame.height(), bounds.outHeight);
        // At least one side of the frame is smaller than the 600 by 400 source, so the JPEG's size
        // shows the crop was applied rather than the image copied whole.
        assertTrue(frame.width() < 600 || frame.height() < 400);
        // The returned data carries an empty crop alongside the already-cropped file.
        assertEquals(0, result.getData().crop.width());
    }

    /**
     * Builds background data with a fresh CropInfo and ColorData so neither field is null when the
     * preview reads them; the crop starts at its defaults.
     */
    static BackgroundData data(String id, BackgroundSource from) {
        BackgroundData data = new BackgroundData();
        data.id = id;
        data.from = from;
        data.crop = new CropInfo();
        data.color = new fennevio.apps.ditalix.free.data.ColorData();
        return data;
    }

    /** The crop view's frame over the last image used, in the image's pixels. */
    static Rect frame;

    /** The preview last used. */
    static ImagePreviewActivity shown;

    /** Opens the preview as the browser tabs do, waits for the image, taps "use", waits for the end. */
    static Activity use(DitalixBackground back) throws Exception {
        // The background goes in as JSON under the "background" extra, the same key the result is
        // read back from; setup takes the activity through creation and resume.
        final ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtra("background", back.toJson())).setup().get();
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // loadingView turns GONE once the image has loaded; until then the crop view has
                // no frame to read.
                return preview.findViewById(R.id.loadingView).getVisibility() == View.GONE;
            }
        });
        shown = preview;
        // The frame is read before tapping download because the activity finishes afterwards; it
        // stays null for any tile mode other than None, so tiled backgrounds give no frame to
        // compare.
        frame = preview.getImage().getData().tileMode != TileMode.None ? null
                : preview.getItemsView().getCropRect(preview.getImage().getData().crop.right, preview.getImage().getData().crop.bottom);
        // The result is produced asynchronously after this tap, hence the wait on isFinishing.
        preview.findViewById(R.id.downloadButton).performClick();
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        return preview;
    }
}
