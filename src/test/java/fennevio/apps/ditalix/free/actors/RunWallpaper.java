package fennevio.apps.ditalix.free.actors;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/**
 * The README's renderer run: the wallpaper renderer, as the live wallpaper service runs it, on
 * libGDX's headless backend with the GL20 stand-in and the database that first run seeds. It
 * shows the stored current theme, taps the points of -Dtouches ("x,y;x,y", screen pixels of a
 * 1080x1920 screen), takes a thumbnail to -Dthumbnail through postToScene and prints what the
 * scene did. Not part of the test run (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class RunWallpaper {
    @Test
    public void run() throws InterruptedException {
        System.out.println("Seeded themes (first run): " + DataFactory.INSTANCE.getThemes().size()
                + ", current theme id " + AppPreferences.INSTANCE.getThemeId());
        final DitalixWallpaper2 renderer = new DitalixWallpaper2(false);
        DitalixWallpaper2.activeWallpaper = renderer;
        final SceneHost host = new SceneHost(renderer, 1080, 1920);
        if (!host.showTheme()) throw new AssertionError("the theme did not come up");
        final ShapesStage stage = host.stage();
        final DitalixTheme theme = stage.theme;
        System.out.println("Theme: " + theme.name + " (id " + theme._id + "), background " + theme.background.file);
        for (DitalixShape shape : theme.shapesData) System.out.println("  shape " + shape.shapeFile + ", glow " + shape.glowFile);
        int regions = 0;
        for (TextureAtlas.AtlasRegion ignored : stage.atlas.getRegions()) regions++;
        System.out.println("Atlas: " + regions + " regions on " + stage.packer.getPages().size + " page(s) of 2048x2048");
        System.out.println("Idle animations: " + theme.settings.animations + " at strength " + theme.settings.animationStrength
                + "; actions queued on the scene: " + host.shapes().getActions().size);
        System.out.println("Spawned: " + host.census());

        final String touches = System.getProperty("touches", "540,960;100,1800");
        for (String point : touches.split(";")) {
            final String[] xy = point.split(",");
            final int x = Integer.parseInt(xy[0].trim()), y = Integer.parseInt(xy[1].trim());
            host.tap(x, y);
            host.step(1);
            System.out.println("Tap at " + x + "," + y + ": " + host.census());
        }
        host.step(150);
        System.out.println("5 s later: " + host.census());

        final String path = new File(System.getProperty("thumbnail", "target/thumbnail.png")).getAbsolutePath();
        final Bitmap[] result = {null};
        final boolean[] called = {false};
        renderer.postToScene(0, 0, 1080, 1920, path, new ShapesStage.BitmapCallback() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                called[0] = true;
                result[0] = bitmap;
            }
        });
        for (int i = 0; i < 500 && !called[0]; i++) {
            host.step(1);
            ShadowLooper.idleMainLooper();
            sleep();
        }
        System.out.println("Thumbnail: " + path + " (" + new File(path).length() + " bytes"
                + (result[0] != null ? ", " + result[0].getWidth() + "x" + result[0].getHeight() : ", not written") + ")");
        host.dispose();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
