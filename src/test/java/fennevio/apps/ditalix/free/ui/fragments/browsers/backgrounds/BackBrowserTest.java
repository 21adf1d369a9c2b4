package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.concurrent.Callable;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.GdxHostTest;
import fennevio.apps.ditalix.free.ui.ImagePreviewActivity;
import tiny.lib.async.ExtensionsKt;

/**
 * The background browser (J15) as the editor's background tab opens it: five tabs, each listing
 * from its own source, and a chosen background going back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class BackBrowserTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackgroundsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void editorIsUp() {
        Robolectric.buildActivity(GdxHostTest.Host.class).setup();
    }

    @Test
    public void theUserTabsBackgroundGoesThroughThePreviewBackToTheEditor() throws Exception {
        final BackBrowserActivity browser = open(true);
        final BackDbFragment user = BackgroundsTestSupport.waitForFragment(browser, BackDbFragment.class);
        BackgroundsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.getAdapter().size() == 2;
            }
        });
        BackgroundsTestSupport.clickItem(user, 0);
        browser.findViewById(R.id.downloadButton).performClick();

        ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(245, preview.requestCode);
        DitalixBackground chosen = DitalixBackground.fromJson(preview.intent.getStringExtra("background"));
        assertEquals(user.getAdapter().get(0).remoteId, chosen.remoteId);

        Activity used = ImagePreviewTest.use(chosen);
        shadowOf(browser).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(used).getResultIntent());
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(chosen.remoteId,
                DitalixBackground.fromJson(shadowOf(browser).getResultIntent().getStringExtra("background")).remoteId);
    }

    private static BackBrowserActivity open(boolean galleryAllowed) {
        if (galleryAllowed) {
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(BackBrowserActivity.class, ExtensionsKt.createIntent(BackBrowserActivity.class))
                .setup().get();
    }
}
