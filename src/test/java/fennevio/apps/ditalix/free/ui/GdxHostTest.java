package fennevio.apps.ditalix.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.GdxModernApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.annotations.LayoutAnnotation;

/**
 * The libGDX host of the main screen and the theme preview, the way MainActivity uses it: it lays
 * itself out from its annotation and its libGDX view goes into the layout, although Robolectric
 * gives no GL surface; what the screen posts to the scene (a thumbnail request) still comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GdxHostTest {
    @LayoutAnnotation("R.layout.main_activity")
    public static class Host extends GdxModernApplication {
        View gdxView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            gdxView = initializeForView(new ApplicationAdapter() {
            }, new AndroidApplicationConfiguration());
            ((ViewGroup) findViewById(R.id.wallpaper)).addView(gdxView);
        }
    }

    @Test
    public void comesUpWithoutGlAndStillRunsWhatIsPostedToTheScene() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertSame(host.gdxView, ((ViewGroup) host.findViewById(R.id.wallpaper)).getChildAt(0));
        assertSame(host, Gdx.app);
        final boolean[] ran = {false};
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
        assertEquals(0, Gdx.graphics.getWidth());
    }
}
