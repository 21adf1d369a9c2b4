package fennevio.apps.ditalix.free.actors;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20StandIn;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

import fennevio.apps.ditalix.free.actions.base.PieceState;

/**
 * Runs a renderer the way the wallpaper's GL thread does, on libGDX's headless backend with the
 * GL20 stand-in (the app's assets as its internal files): a screen of the given size, and frames stepped here (posted runnables, then
 * render) at 30 a second, so runs and tests see the same scene.
 */
public final class SceneHost {
    public final DitalixWallpaper2 renderer;
    private final HeadlessApplication app;

    public SceneHost(final DitalixWallpaper2 renderer, final int width, final int height) {
        final HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1; // the backend's own loop stops after create: frames come from step()
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Gdx.gl = Gdx.gl20 = GL20StandIn.create();
        final Files files = Gdx.files; // internal files: the app's assets (runs start in the project root)
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (proxy, method, args) ->
                method.getName().equals("internal") ? files.absolute(new File("src/main/assets", (String) args[0]).getAbsolutePath())
                        : method.invoke(files, args));
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public float getDeltaTime() {
                return 1 / 30f;
            }
        };
        this.renderer = renderer;
        renderer.create();
    }

    public void step(final int frames) {
        for (int i = 0; i < frames; i++) {
            app.executeRunnables();
            renderer.render();
        }
    }

    public ShapesStage stage() {
        return renderer.getStage();
    }

    public ShapesGroup shapes() {
        return stage().shapesGroup;
    }

    /** Steps until the stage shows its theme and takes touches (the assets load on another thread); false after 20 s. */
    public boolean showTheme() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            step(1);
            if (stage().theme != null && stage().state == 0x002) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** A tap at a screen point, delivered as the wallpaper's input would be. */
    public void tap(final int x, final int y) {
        stage().touchDown(x, y, 0, 0);
        stage().touchUp(x, y, 0, 0);
    }

    /** Every actor in the stage's group, in the order they act and draw. */
    public Array<ThemeActor> actors() {
        final Array<ThemeActor> all = new Array<>();
        try {
            final Field first = ShapesGroup.class.getDeclaredField("first");
            first.setAccessible(true);
            for (ThemeActor a = (ThemeActor) first.get(shapes()); a != null; a = a.lastChild) all.add(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return all;
    }

    /** The actors: how many, of which shape of the theme, at which depth, in which state. */
    public String census() {
        final Map<Integer, Integer> variants = new TreeMap<>(), layers = new TreeMap<>();
        final Map<PieceState, Integer> states = new EnumMap<>(PieceState.class);
        int visible = 0;
        for (ThemeActor a : actors()) {
            variants.merge(a.variant, 1, Integer::sum);
            layers.merge(a.layer, 1, Integer::sum);
            states.merge(a.state, 1, Integer::sum);
            if (a.isVisible()) visible++;
        }
        return shapes().getChildrenSize() + " actors (" + visible + " visible), by shape " + variants
                + ", by depth " + layers + ", by state " + states;
    }

    public void dispose() {
        renderer.dispose();
        app.exit();
    }
}
