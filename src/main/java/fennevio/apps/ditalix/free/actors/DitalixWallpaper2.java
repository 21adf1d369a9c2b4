package fennevio.apps.ditalix.free.actors;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.io.File;

import fennevio.apps.ditalix.free.actions.base.EffectSelector;
import fennevio.apps.ditalix.free.actions.base.ExplodeSelector;
import fennevio.apps.ditalix.free.actions.base.ImplodeSelector;
import fennevio.apps.ditalix.free.actions.implode.ImplodeEffect;
import fennevio.apps.ditalix.free.actions.spawn.GridSpawner;
import fennevio.apps.ditalix.free.actions.tremor.TremorEffect;
import fennevio.apps.ditalix.free.animation.effects.CollapseEffect;
import fennevio.apps.ditalix.free.animation.effects.FlipEffect;
import fennevio.apps.ditalix.free.animation.effects.WobbleEffect;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.effects.explode.ExplodeEffect;
import fennevio.apps.ditalix.free.scene.touch.dispatch.TouchDispatcher;
import fennevio.apps.ditalix.free.scene.touch.target.BoundingBox;
import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/**
 * The wallpaper renderer: the libGDX ApplicationListener that owns a ShapesStage, feeds it input,
 * acts and draws it each frame and shows the theme it is given, or else the current theme the app
 * stored. The live wallpaper service, the daydream and the app's previews each run one; the static
 * slots name the one of each role.
 */
public class DitalixWallpaper2 implements ApplicationListener {
    public static DitalixWallpaper2 activeWallpaper;
    public static DitalixWallpaper2 backupWallpaper;
    public static DitalixWallpaper2 previewWallpaper;

    /** The stored form of a path into the app's assets (FileUtils.resolveUri reads it too). */
    private static final String ASSET_PREFIX = "asset:/";

    /** What a shape copy puts before its file name (DitalixShape), with its source id after it. */
    private static final String RESOURCE_PREFIX = "resource://";

    /**
     * Resolves the file names a theme stores: an asset:/ path or a relative name is an asset of
     * the app, an absolute path a file on the device. A shape copy's name is its file's name
     * tagged with "resource://" and the copy's source id, so that each copy packs its own region.
     */
    public static FileHandleResolver assetResolver = new FileHandleResolver() {
        @Override
        public FileHandle resolve(String fileName) {
            if (fileName.startsWith(RESOURCE_PREFIX)) {
                fileName = fileName.substring(RESOURCE_PREFIX.length()).replaceFirst("^\\d+", "");
            }
            if (fileName.startsWith(ASSET_PREFIX)) {
                return Gdx.files.internal(fileName.substring(ASSET_PREFIX.length()));
            }
            return new File(fileName).isAbsolute() ? Gdx.files.absolute(fileName) : Gdx.files.internal(fileName);
        }
    };

    /**
     * Sizes of the scene: the shape size the theme's size factor applies to and the world the
     * shapes fill (the background's colour map has the world's size too).
     */
    public enum TextureQuality {
        Low(64, 1024, 768),
        High(128, 2048, 1536);

        public final int poolSize;
        public final int sizeIndex;
        public final int viewportWidth;
        public final int viewportHeight;

        TextureQuality(final int shapeSize, final int viewportWidth, final int viewportHeight) {
            this.poolSize = shapeSize;
            this.sizeIndex = shapeSize;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }
    }

    /** Told once the stage exists and can take a theme. */
    public interface ReadyListener {
        void onReady();
    }

    private final boolean preview;
    private final TextureQuality quality;
    private ShapesStage stage;
    private DitalixTheme theme;
    private boolean panLocked;
    private ReadyListener readyListener;

    public DitalixWallpaper2(final boolean preview) {
        this.preview = preview;
        this.quality = preview ? TextureQuality.Low : TextureQuality.High;
    }

    @Override
    public void create() {
        final ScalingViewport viewport = new ScalingViewport(Scaling.fillY, quality.viewportWidth, quality.viewportHeight);
        final EffectSelector selector = preview
                ? new ExplodeSelector(new ExplodeEffect(new FlipEffect()), new ImplodeEffect(new CollapseEffect()), new TremorEffect(new WobbleEffect()), 1f)
                : new ImplodeSelector(new ExplodeEffect(new FlipEffect()), new ImplodeEffect(new CollapseEffect()), new TremorEffect(new WobbleEffect()));
        stage = new ShapesStage(Gdx.app, new GridSpawner(), selector,
                new TouchDispatcher(new BoundingBox((byte) 0), ContainmentResult.All),
                viewport, quality);
        stage.dragDisabled = panLocked;
        Gdx.input.setInputProcessor(stage);
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (theme == null && AppPreferences.INSTANCE.getThemeId() > 0) {
            theme = DataFactory.INSTANCE.getThemes().get(AppPreferences.INSTANCE.getThemeId());
        }
        if (theme != null) stage.applyTheme(theme);
        if (readyListener != null) readyListener.onReady();
    }

    @Override
    public void resize(final int width, final int height) {
        if (stage == null) return;
        stage.getViewport().update(width, height, true);
        stage.setCentered(panLocked || stage.getViewport().getScreenWidth() <= width);
        Gdx.graphics.requestRendering();
    }

    @Override
    public void render() {
        if (stage == null) return;
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 20f));
        stage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        Gdx.graphics.requestRendering();
    }

    @Override
    public void dispose() {
        if (stage != null) stage.dispose();
        stage = null;
    }

    public DitalixTheme getTheme() {
        return theme;
    }

    /** Shows the theme: at once when the stage runs, else as soon as it is created. */
    public void applyTheme(final DitalixTheme theme) {
        this.theme = theme;
        if (stage != null && theme != null) stage.applyTheme(theme);
    }

    public void showTheme(final DitalixTheme theme) {
        applyTheme(theme);
    }

    /** A locked pan keeps the world centred and takes no drags. */
    public void setPanLocked(final boolean locked) {
        panLocked = locked;
        if (stage == null) return;
        stage.dragDisabled = locked;
        stage.setCentered(locked || stage.getViewport().getScreenWidth() <= Gdx.graphics.getWidth());
    }

    public void setReadyListener(final ReadyListener listener) {
        readyListener = listener;
        if (listener != null && stage != null) listener.onReady();
    }

    /**
     * Captures the screen rectangle after the next frame is drawn, writes it to path as PNG and
     * hands the picture to the callback on the main thread (null when that failed).
     */
    public void postToScene(final int x, final int y, final int width, final int height, final String path,
                            final ShapesStage.BitmapCallback callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (stage == null) {
                    if (callback != null) callback.onBitmapReady(null);
                    return;
                }
                stage.act(0);
                stage.draw();
                new ScreenshotSaver(stage, x, y, width, height, path, callback).run();
            }
        });
        Gdx.graphics.requestRendering();
    }

    /** The stage, for the hosts and tests that drive the scene. */
    public ShapesStage getStage() {
        return stage;
    }
}
