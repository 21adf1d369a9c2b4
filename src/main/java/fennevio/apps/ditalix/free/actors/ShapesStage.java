/*
 * Runs the wallpaper scene as a libGDX Stage whose root is swapped for a ShapesGroup: it draws a
 * themed background and glowing shapes, scrolls the viewport horizontally with drag momentum and
 * routes touches to an InputHandler. A theme change is queued as a runnable that adds a sequence
 * to the group. AssetLoadAction picks the glow renderer, sizes the grid and color map, unloads old
 * assets and queues new pixmaps while the group fades out; ThemeDrawAction then packs shapes into
 * an atlas, builds the background, spawns shapes and adds animations. The state field moves
 * LOADING, ASSETS_READY, APPLYING, RUNNING, and touch handling and drawing proceed only in
 * RUNNING.
 */
package fennevio.apps.ditalix.free.actors;

import android.graphics.Bitmap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.ExPixmapPacker;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import fennevio.apps.ditalix.free.scene.touch.ShapeCollection;
import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.actions.base.Condition;
import fennevio.apps.ditalix.free.actions.base.EffectSelector;
import fennevio.apps.ditalix.free.actions.base.InputHandler;
import fennevio.apps.ditalix.free.actions.base.ShapeAtlas;
import fennevio.apps.ditalix.free.actions.base.Spawner;
import fennevio.apps.ditalix.free.actions.base.Tinter;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;
import fennevio.apps.ditalix.free.scene.touch.target.Bounds;
import fennevio.apps.ditalix.free.scene.effect.EclipseGlowRenderer;
import fennevio.apps.ditalix.free.scene.effect.ExactGlowRenderer;
import fennevio.apps.ditalix.free.scene.effect.GlowRenderer;
import fennevio.apps.ditalix.free.scene.effect.HsvColors;
import fennevio.apps.ditalix.free.scene.effect.NormalGlowRenderer;
import fennevio.apps.ditalix.free.scene.effect.OverPoweredGlowRenderer;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;
import fennevio.apps.ditalix.free.effects.actions.ShapeSweepAction;
import fennevio.apps.ditalix.free.effects.actions.ShiftAction;
import fennevio.apps.ditalix.free.pixmap.ManagedPixmap;
import fennevio.apps.ditalix.free.pixmap.PixmapLoader;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.GlowType;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.data.TileMode;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiny.lib.gdx.assets.HdAssetManager;
import tiny.lib.log.Log;
import tiny.lib.misc.events.Reflector;

/**
 * Implements Tinter, so actors' front and back face colors are sampled from the colorMap filled
 * per theme.
 */
public final class ShapesStage extends Stage implements Tinter {
    private static final String TAG = "ShapesStage";
    final ShapesGroup shapesGroup;
    private final InputHandler inputRouter;
    /**
     * Same Color object as the group's color, so fade actions on shapesGroup change tint.a, which
     * draw reads to fade the background too.
     */
    private final Color tint;
    /**
     * Single worker used by ScreenshotSaver, so saves run one at a time in submission order.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Vector2 stageCoords = new Vector2();
    private final float[] hsvBuffer = new float[3];
    /**
     * Per-pointer arrays indexed by pointer id; ids must be below 20.
     */
    private final boolean[] pointerDown = new boolean[20];
    private final int[] pointerDownX = new int[20];
    private final int[] pointerX = new int[20];
    private final int[] pointerY = new int[20];
    @SuppressWarnings("WeakerAccess")
    public boolean dragDisabled = false;
    /**
     * Collects recent horizontal drag samples of pointer 0, read by act for momentum scrolling.
     */
    private final DragTracker dragTracker = new DragTracker();
    public final DitalixWallpaper2.TextureQuality config;
    private Stack<DitalixTheme> themeStack = new Stack<>();
    @SuppressWarnings("WeakerAccess")
    public DitalixTheme theme;
    public Spawner effects;
    ShapeAtlas shapeSource;
    /**
     * Holds one StageState constant; touch handlers return false and draw skips the scene unless
     * it is STATE_RUNNING.
     */
    int state = StageState.STATE_LOADING;
    public EffectSelector effectRegistry;
    /**
     * One background color per grid cell, laid out row by row with row 0 at the top of the stage;
     * its length follows shapesGroup.colorMapSize.
     */
    int[] colorMap;
    public Viewport viewport;
    public boolean centered;
    final HdAssetManager assets;
    GlowRenderer glowRenderer;
    TextureAtlas atlas;
    ManagedPixmap background;
    TextureRegion backgroundRegion;
    Drawable backgroundDrawable;
    private boolean pendingTouch = false;
    private FpsTimer fpsTimer = new FpsTimer();
    ExPixmapPacker packer;
    private final Application app;

    public ShapesStage(final Application app,
                       final Spawner spawner,
                       final EffectSelector effectRegistry,
                       final InputHandler inputRouter,
                       final Viewport viewport,
                       final DitalixWallpaper2.TextureQuality config) {
        // The CpuSpriteBatch becomes the stage's batch; draw later casts it to SpriteBatch to read
        // its stats.
        super(viewport, new CpuSpriteBatch(5460));
        this.assets = new HdAssetManager(DitalixWallpaper2.assetResolver);
        // ManagedPixmap assets go through PixmapLoader, which receives the parameters built in
        // AssetLoadAction.
        this.assets.setLoader(ManagedPixmap.class, new PixmapLoader(assets.fileResolver));
        this.viewport = viewport;
        this.shapesGroup = new ShapesGroup(this);
        this.tint = shapesGroup.getColor();
        this.effects = spawner;
        this.effectRegistry = effectRegistry;
        this.inputRouter = inputRouter;
        this.shapeSource = new ShapeCollection();
        this.config = config;
        this.app = app;
        // Replace the stage's root group with the shapes group
        Reflector.findField(Stage.class, "root").set2(this, shapesGroup);
        // Frames are drawn only on requestRendering, which is why scrolling and theme changes call
        // it.
        Gdx.graphics.setContinuousRendering(false);
    }

    /**
     * Runs on the render thread via postRunnable; the sameness check compares against the theme
     * already drawn, not one still loading.
     */
    public final void applyTheme(final DitalixTheme t) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Log.info(TAG, "run(): applyTheme inside runnable");
                //Don't load if it's the same theme
                if (!t.isEqual(theme)) {
                    final AssetLoadAction assetLoadAction = new AssetLoadAction();
                    final ThemeDrawAction drawAction = new ThemeDrawAction();
                    // Both actions share one object from createImmutableCopy, so the loader and
                    // the drawer read the same settings.
                    drawAction.theme = assetLoadAction.theme = t.createImmutableCopy();
                    // The load action and a 0.1 s fade-out of the group are grouped in parallel,
                    // followed by the draw action.
                    shapesGroup.addExclusiveOp(
                            ActionFactory.sequence(
                                    ActionFactory.parallel(
                                            assetLoadAction,
                                            ActionFactory.withTarget(shapesGroup, Actions.fadeOut(0.1f))
                                    ),
                                    drawAction
                            )
                    );
                    // Wakes the non-continuous renderer so the queued actions begin acting.
                    Gdx.graphics.requestRendering();
                }
            }
        });
    }

    /**
     * Hands the runnable to the Application's queue; with a null app it is dropped, and an
     * exception from posting is logged rather than thrown.
     */
    public final void postRunnable(final Runnable runnable) {
        try {
            if (app != null) {
                app.postRunnable(runnable);
            }
        } catch (Exception e) {
            Log.error(TAG, "postRunnable()", e);
        }
    }

    /**
     * Keyboard, mouse-move and scroll events return false, reporting them as unhandled.
     */
    @Override
    public final boolean keyDown(final int keyCode) {
        return false;
    }

    @Override
    public final boolean keyUp(final int keyCode) {
        return false;
    }

    @Override
    public final boolean keyTyped(final char character) {
        return false;
    }

    @Override
    public final boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    @Override
    public final boolean scrolled(final float amountX, final float amountY) {
        return false;
    }

    /**
     * Keeps the viewport field in step with the Stage's, since this class reads the field
     * directly.
     */
    @Override
    public final void setViewport(final Viewport viewport) {
        super.setViewport(viewport);
        this.viewport = viewport;
    }

    @Override
    public final void act(final float delta) {
        // Momentum applies only while not centered; super.act runs in every case.
        if (!centered) {
            // Keep scrolling the viewport with the recent drag velocity
            final DragTracker tracker = dragTracker;
            final float[] deltas = tracker.deltas;
            int count = Math.min(tracker.capacity, tracker.sampleCount);
            float sumDelta = 0.0F;
            // Sums the stored deltas and decays each by 1/20 per frame, so a 40 px sample becomes
            // 38, and the scroll slows over later frames.
            for (int i = 0; i < count; i++) {
                sumDelta += deltas[i];
                deltas[i] -= deltas[i] / 20.0F;
            }
            // With no samples count is 0 and avgDelta is NaN, but eventTime and dt are then 0,
            // which forces dxTick to 0 and skips scrolling.
            final float avgDelta = sumDelta / count;
            long sum = 0L;
            final long[] times = tracker.eventTimes;
            count = Math.min(tracker.capacity, tracker.sampleCount);
            for (int i = 0; i < count; i++)
                sum += times[i];
            // Average nanoseconds between drag events, converted to seconds on the next line.
            final long eventTime = count != 0 ? sum / count : 0L;
            final float dt = eventTime / 1E9F;
            // Pixels per second scaled down by 100: an average delta of 20 px over 0.016 s gives
            // 1250 px/s, so dxTick 12.5 and an offset of 12 px this frame.
            final float dxTick = (dt != 0.0F ? avgDelta / dt : 0.0F) / 100.0F;
            // Below 0.5 no frame is requested, so rendering stops once momentum dies out; between
            // 0.5 and 1 the offset truncates to 0 but a frame is still requested.
            if (!dragDisabled && Math.abs(dxTick) >= 0.5F) {
                final int offset = (int) dxTick;
                // Moves only if the new left edge stays at or left of the screen's left edge and
                // the right edge stays beyond the screen's right edge, so the viewport always
                // spans the screen width.
                if (!centered && viewport.getScreenX() + offset <= 0
                        && -viewport.getScreenX() + Gdx.graphics.getWidth() - offset < viewport.getScreenWidth()) {
                    viewport.setScreenX(viewport.getScreenX() + offset);
                    viewport.apply();
                }
                Gdx.graphics.requestRendering();
            }
        }
        super.act(delta);
    }

    @Override
    public final void draw() {
        // Clears to opaque black each frame, which is all that shows until a theme is running.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // A group fade lowers tint.a below 1; the background then keeps blending so it fades with
        // the shapes.
        boolean alphaTint = tint.a < 1.0F;
        if (state == StageState.STATE_RUNNING && theme != null) {
            Camera camera = getViewport().getCamera();
            camera.update();
            if (!getRoot().isVisible()) return;
            Batch batch = getBatch();
            if (batch != null) {
                batch.setProjectionMatrix(camera.combined);
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                // The background is drawn only when the theme's background brightness is above
                // -99.5; otherwise the batch just begins and only the glow pass draws over black.
                if (theme.background.backgroundData.color.brightness > -99.5F) {
                    // At full alpha the background is drawn without blending and blending is
                    // restored before the glow pass.
                    if (!alphaTint) batch.disableBlending();
                    batch.begin();
                    // Alpha comes from tint.a so the background fades together with the group.
                    batch.setColor(1, 1, 1, tint.a);
                    backgroundDrawable.draw(batch, 0, 0, viewport.getWorldWidth(), viewport.getWorldHeight());
                    if (!alphaTint) batch.enableBlending();
                } else {
                    batch.begin();
                }
                if (glowRenderer != null) {
                    // The renderer chosen from the theme's glow type draws the shapes inside the
                    // same begin/end pair.
                    glowRenderer.draw(batch, shapesGroup, theme);
                }
                batch.end();
            }
        }
        final long time = TimeUtils.nanoTime();
        // Stats are logged at most once per second of nanoTime.
        if (time - fpsTimer.lastLogNanos > 1000000000L) {
            final SpriteBatch batch = (SpriteBatch) getBatch();
            final int actors = this != null ? ((ShapesGroup) getRoot()).getChildrenSize() : 0;
            Gdx.app.log("StatsLogger", "fps: " + Gdx.graphics.getFramesPerSecond() + ", max sprites: " + batch.maxSpritesInBatch + ", render calls: " + batch.renderCalls + ", total: " + batch.totalRenderCalls + ", total actors: " + actors);
            Gdx.app.log("StatsLogger", "Actors pool: peek: " + Pools.get(ThemeActor.class).peak + ", free: " + Pools.get(ThemeActor.class).getFree());
            Gdx.app.log("StatsLogger", "Acting actors count: " + shapesGroup.childrenCulledActed + "/" + shapesGroup.childrenActed);
            fpsTimer.lastLogNanos = TimeUtils.nanoTime();
        }
    }

    /**
     * Takes a grid column and row, as the callers in ThemeDrawAction pass values bounded by
     * granWidth and granHeight.
     */
    public final ThemeActor shapeAt(final int x, final int y) {
        return shapesGroup.getShape(x, y);
    }

    @Override
    public final Actor hit(final float touchX, final float touchY, final boolean touchable) {
        return shapesGroup.hit(touchX, touchY, touchable);
    }

    @SuppressWarnings("WeakerAccess")
    public final void hitShapes(final Bounds bounds, final Condition condition, final ContainmentResult result) {
        shapesGroup.hit(bounds, condition, true, result);
    }

    public final void setCentered(final boolean value) {
        centered = value;
        if (value) {
            // Centers horizontally: a 1080 px screen and a 2160 px viewport give screenX -540; the
            // division is integer, so Math.round gets an already truncated value.
            viewport.setScreenX(Math.round((Gdx.graphics.getWidth() - viewport.getScreenWidth()) / 2));
            viewport.apply();
        } else {
            // Leaving center mode clears the drag history so no old momentum carries over.
            final DragTracker tracker = dragTracker;
            tracker.delta = 0.0F;
            tracker.sampleCount = 0;
            for (int i = 0; i < tracker.capacity; i++) {
                tracker.deltas[i] = 0.0F;
                tracker.eventTimes[i] = 0L;
            }
            tracker.lastEventTime = 0L;
        }
    }

    @Override
    public final boolean touchDown(final int x, final int y, final int pointer, final int button) {
        if (state != StageState.STATE_RUNNING) return false;
        // Touches outside the viewport's screen rectangle are rejected; y is flipped with the
        // screen height because touch y grows downward while viewport screenY grows upward.
        if (x < viewport.getScreenX() || x >= viewport.getScreenX() + viewport.getScreenWidth() ||
                Gdx.graphics.getHeight() - y < viewport.getScreenY() || Gdx.graphics.getHeight() - y >= viewport.getScreenY() + viewport.getScreenHeight()) return false;
        pointerDown[pointer] = true;
        pointerDownX[pointer] = x;
        boolean handled = false;
        // Only pointer 0 in non-centered mode starts a new drag: history is wiped and this event
        // time becomes the base for the first interval.
        if (pointer == 0 && !centered) {
            final DragTracker tracker = dragTracker;
            final float startX = x;
            final long start = Gdx.input.getCurrentEventTime();
            tracker.lastX = startX;
            tracker.delta = 0.0F;
            tracker.sampleCount = 0;
            for (int i = 0; i < tracker.capacity; i++) {
                tracker.deltas[i] = 0.0F;
                tracker.eventTimes[i] = 0L;
            }
            tracker.lastEventTime = start;
        }
        pointerX[pointer] = x;
        pointerY[pointer] = y;
        // Converts in place into the shared stageCoords vector, so the router receives stage
        // coordinates.
        screenToStageCoordinates(stageCoords.set(x, y));
        if (inputRouter.onTap(this, stageCoords.x, stageCoords.y, pointer, button)) handled = true;
        return handled;
    }

    @Override
    public final boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        if (state != StageState.STATE_RUNNING) return false;
        boolean handled = false;
        // Stores a sample in a ring of capacity slots: with capacity 10 the 13th sample
        // (sampleCount 12) lands in slot 2, holding the x delta and the nanoseconds since the
        // previous event.
        if (!dragDisabled && pointer == 0 && !centered) {
            final DragTracker tracker = dragTracker;
            final float moveX = screenX;
            final long start = Gdx.input.getCurrentEventTime();
            tracker.delta = moveX - tracker.lastX;
            tracker.lastX = moveX;
            final long lastTime = tracker.lastEventTime;
            tracker.lastEventTime = start;
            int nextSlot = tracker.sampleCount % tracker.capacity;
            tracker.deltas[nextSlot] = tracker.delta;
            tracker.eventTimes[nextSlot] = start - lastTime;
            tracker.sampleCount += 1;
        }
        pointerX[pointer] = screenX;
        pointerY[pointer] = screenY;
        screenToStageCoordinates(stageCoords.set(screenX, screenY));
        // Drag positions are forwarded through the router's onTouchDown.
        if (inputRouter.onTouchDown(this, stageCoords.x, stageCoords.y, pointer)) handled = true;
        return handled;
    }

    @Override
    public final boolean touchUp(final int x, final int y, final int pointer, final int button) {
        if (state != StageState.STATE_RUNNING) return false;
        boolean handled = false;
        // Reset before the bounds check, so it clears even for releases outside the viewport.
        pendingTouch = false;
        if (x < viewport.getScreenX() || x >= viewport.getScreenX() + viewport.getScreenWidth() ||
                Gdx.graphics.getHeight() - y < viewport.getScreenY() || Gdx.graphics.getHeight() - y >= viewport.getScreenY() + viewport.getScreenHeight()) return false;
        pointerDownX[pointer] = 0;
        pointerDown[pointer] = false;
        pointerX[pointer] = x;
        pointerY[pointer] = y;
        screenToStageCoordinates(stageCoords.set(x, y));
        if (inputRouter.onTouchUp(this, stageCoords.x, stageCoords.y, pointer, button)) handled = true;
        return handled;
    }

    @Override
    public final void applyTint(final ThemeActor actor, final Color color) {
        // Samples the color-map cell under the actor, cells being colorMapArea units square with
        // rows flipped: area 10, position (35, 12), map 6 wide and 8 high gives column 3, row 8 -
        // 1 - 1 = 6, index 3 + 6 * 6 = 39.
        final int x = (int) actor.getX(), y = (int) actor.getY();
        color.set(1, 1, 1, 1);
        Color.argb8888ToColor(color, colorMap[(x / shapesGroup.colorMapArea) + (shapesGroup.colorMapHeight - (y / shapesGroup.colorMapArea) - 1) * shapesGroup.colorMapWidth]);
        HsvColors.rgbToHsv(color.r, color.g, color.b, hsvBuffer);
        // shapeSaturation is a percentage added to saturation, with the result clamped to 0..1.
        hsvBuffer[1] = MathUtils.clamp(hsvBuffer[1] + theme.settings.shapeSaturation / 100.0F, 0.0F, 1.0F);
        HsvColors.hsvToRgb(hsvBuffer[0], hsvBuffer[1], hsvBuffer[2], color);
        // Adds 1 - shapeColorIntensity to each RGB channel: intensity 1 keeps the sampled color,
        // 0.6 adds 0.4 and moves it toward white; alpha is untouched.
        color.add(1.0F - theme.settings.shapeColorIntensity, 1.0F - theme.settings.shapeColorIntensity, 1.0F - theme.settings.shapeColorIntensity, 0.0F);
    }

    /**
     * Values of ShapesStage.state; a theme change moves it through LOADING, ASSETS_READY,
     * APPLYING, then RUNNING.
     */
    private static final class StageState {
        public static final int STATE_LOADING = 0x001, STATE_RUNNING = 0x002, STATE_ASSETS_READY = 0x003, STATE_APPLYING = 0x004;
        @SuppressWarnings("unused")
        private static final int[] ALL_STATES = new int[] {STATE_LOADING, STATE_RUNNING, STATE_ASSETS_READY, STATE_APPLYING};

        protected StageState() {}
    }

    /**
     * Back-face color: the same map sampling as applyTint, then the theme's glow hue and
     * saturation shifts, each clamped to 0..1 rather than wrapped, then a brightness factor, so
     * glowBrightness 50 multiplies RGB by 1.5.
     */
    @Override
    public final void clearTint(final ThemeActor actor, final Color color) {
        final int x = (int) actor.getX(), y = (int) actor.getY();
        color.set(1, 1, 1, 1);
        Color.argb8888ToColor(color, colorMap[(x / shapesGroup.colorMapArea) + (shapesGroup.colorMapHeight - (y / shapesGroup.colorMapArea) - 1) * shapesGroup.colorMapWidth]);
        HsvColors.rgbToHsv(color.r, color.g, color.b, hsvBuffer);
        hsvBuffer[0] = MathUtils.clamp(hsvBuffer[0] + theme.settings.glowHue, 0.0F, 1.0F);
        hsvBuffer[1] = MathUtils.clamp(hsvBuffer[1] + theme.settings.glowSaturation, 0.0F, 1.0F);
        HsvColors.hsvToRgb(hsvBuffer[0], hsvBuffer[1], hsvBuffer[2], color);
        final float light = theme.settings.glowBrightness / 100.0F + 1.0F;
        color.mul(light, light, light, 1.0F);
        color.add(1.0F - theme.settings.shapeColorIntensity, 1.0F - theme.settings.shapeColorIntensity, 1.0F - theme.settings.shapeColorIntensity, 0.0F);
    }

    public final ThemeActor spawnShape(final float x, final float y, final int layer, final int size) {
        // Takes a pooled actor and configures it exactly as placeShape does; both need a drawn
        // theme, a loaded shapeSource and a filled colorMap.
        final ThemeActor actor = Pools.get(ThemeActor.class).obtain();
        actor.frameCount = theme.settings.endDepth;
        actor.layer = layer;
        actor.setSize(size, size);
        actor.setPosition(x, y);
        // A random shape variant supplies the face regions and, through its rotation step, the
        // initial progress.
        int next = shapeSource.randomIndex();
        actor.variant = next;
        actor.setRegions(shapeSource.getRegion(next), shapeSource.getAltRegion(next), theme.settings.glowType.glowScale);
        actor.setProgress((float) randomRotation(shapeSource.getShape(next).shapeData.rotation));
        // Each face's Color is tinted in place and then handed to the matching setter.
        applyTint(actor, actor.frontFace.getColor());
        actor.setFrontColor(actor.frontFace.getColor());
        clearTint(actor, actor.backFace.getColor());
        actor.setBackColor(actor.backFace.getColor());
        actor.layoutFaces();
        return actor;
    }

    public final void placeShape(final ThemeActor actor, final float x, final float y, final int layer, final int size) {
        actor.frameCount = theme.settings.endDepth;
        actor.layer = layer;
        actor.setSize(size, size);
        actor.setPosition(x, y);
        final int next = shapeSource.randomIndex();
        actor.variant = next;
        actor.setRegions(shapeSource.getRegion(next), shapeSource.getAltRegion(next), theme.settings.glowType.glowScale);
        actor.setProgress((float) randomRotation(shapeSource.getShape(next).shapeData.rotation));
        applyTint(actor, actor.frontFace.getColor());
        actor.setFrontColor(actor.frontFace.getColor());
        clearTint(actor, actor.backFace.getColor());
        actor.setBackColor(actor.backFace.getColor());
        actor.layoutFaces();
    }

    /**
     * Picks a random multiple of the rotation step: a step of 90 gives 0, 90, 180, 270 or 360,
     * since MathUtils.random(int) is inclusive; a step of 0 means no rotation.
     */
    private static int randomRotation(int shapeRotation) {
        return shapeRotation == 0 ? 0 : MathUtils.random(360 / shapeRotation) * shapeRotation;
    }

    @Override
    public final void dispose() {
        // Returns without releasing anything when called on the thread with id 1; on any other
        // thread it frees theme resources, then the stage and its batch.
        final long tid = Thread.currentThread().getId();
        Log.info(TAG, "dispose(%s)", Thread.currentThread().getId());
        if (tid == 1L) return;
        colorMap = null;
        backgroundDrawable = null;
        shapesGroup.clearActions();
        shapesGroup.clearChildren();
        shapesGroup.dispose();
        assets.dispose();
        if (backgroundRegion != null) {
            backgroundRegion.getTexture().dispose();
            backgroundRegion = null;
        }
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (background != null) {
            background = null;
        }
        if (packer != null) {
            packer.dispose();
            packer = null;
        }
        // Stage.dispose clears the group once more, which walks the grid, so the grid goes after it.
        super.dispose();
        shapesGroup.grid = null;
        getBatch().dispose();
        Runtime.getRuntime().gc();
    }

    /**
     * Receives the saved screenshot from ScreenshotSaver on the UI thread, or null when saving
     * failed.
     */
    public interface BitmapCallback {
        void onBitmapReady(final Bitmap bitmap);
    }

    /**
     * Second step of a theme change; it runs once after asset loading completes and finishes in
     * that same call by returning true.
     */
    private final class ThemeDrawAction extends Action {
        DitalixTheme theme;

        @Override
        public final boolean act(final float delta) {
            Log.info(TAG, "act(): Drawing theme");
            boolean ret = false;
            state = StageState.STATE_APPLYING; //Block input while the theme is applied
            final ShapesStage stage = ShapesStage.this;
            stage.theme = theme;
            // Explode and Tremor both take the explosion decorator, Tremor through copy(); all
            // three get the same speed, so explosionImplosionSpeed 70 gives (100 - 70) / 10 = 3.
            stage.effectRegistry.getHandler(ExplosionStyle.Explode).setEffect(stage.theme.getExplosionDecorator(stage.theme.settings.explosionDecoration));
            stage.effectRegistry.getHandler(ExplosionStyle.Tremor).setEffect(stage.theme.getExplosionDecorator(stage.theme.settings.explosionDecoration).copy());
            stage.effectRegistry.getHandler(ExplosionStyle.Implode).setEffect(stage.theme.getImplosionDecorator(stage.theme.settings.implosionDecoration));
            stage.effectRegistry.getHandler(ExplosionStyle.Explode).getEffect().update((100.0f - stage.theme.settings.explosionImplosionSpeed) / 10.0f);
            stage.effectRegistry.getHandler(ExplosionStyle.Implode).getEffect().update((100.0f - stage.theme.settings.explosionImplosionSpeed) / 10.0f);
            stage.effectRegistry.getHandler(ExplosionStyle.Tremor).getEffect().update((100.0f - stage.theme.settings.explosionImplosionSpeed) / 10.0f);
            // One packer of 2048-square RGBA8888 pages is kept across themes and emptied before
            // repacking.
            if (stage.packer == null) {
                stage.packer = new ExPixmapPacker(2048, 2048, Pixmap.Format.RGBA8888, 10, false);
            } else {
                stage.packer.clearPages();
            }
            int index;
            final int size = theme.shapesData.size();
            for (index = 0; index < size; index++) {
                final DitalixShape shape = theme.shapesData.get(index);
                Log.info(TAG, "generateShapesAtlas(): Loading %s", shape.shapeFile);
                ManagedPixmap shapeMap = stage.assets.get(shape.shapeFile, ManagedPixmap.class);
                // Each shape index packs shape_N and shape_N_glow_N; with shapeAsGlow the glow
                // entry reuses the shape pixmap, and its padding is clamped at 0.
                stage.packer.pack("shape_" + Integer.toString(index), shapeMap, shape.shapeData.padding);
                ManagedPixmap glowMap = shapeMap;
                if (!theme.settings.glowType.shapeAsGlow) {
                    glowMap = stage.assets.get(shape.glowFile, ManagedPixmap.class);
                }
                stage.packer.pack("shape_" + Integer.toString(index) + "_glow_" + Integer.toString(index), glowMap, shape.shapeData.padding > 0 ? shape.shapeData.padding : 0);
            }
            // The atlas object is reused: its region and texture lists are emptied, then the
            // packer refills them.
            if (stage.atlas == null) {
                stage.atlas = new TextureAtlas();
            } else {
                stage.atlas.getRegions().clear();
                stage.atlas.getTextures().clear();
            }
            // Builds mipmapped textures for the packed pages, which shapeSource then reads its
            // regions from.
            stage.packer.updateTextureAtlas(stage.atlas, Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest, true);
            stage.atlas = stage.atlas;
            stage.shapeSource.load(stage.theme.shapesData, stage.atlas);
            // The previous background texture is disposed before a new mipmapped texture is built
            // from the freshly loaded pixmap.
            stage.background = (ManagedPixmap) stage.assets.get(theme.background.file);
            if (stage.backgroundRegion != null) {
                stage.backgroundRegion.getTexture().dispose();
            }
            stage.backgroundRegion = new TextureRegion(new Texture(stage.background, true), 0, 0, stage.background.getWidth(), stage.background.getHeight());
            // Tile mode repeats the region through TiledDrawable with nearest magnification; other
            // modes stretch one region with linear magnification.
            if (theme.background.backgroundData.tileMode == TileMode.Tile) {
                stage.backgroundRegion.getTexture().setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
                stage.backgroundDrawable = new TiledDrawable(stage.backgroundRegion);
            } else {
                stage.backgroundRegion.getTexture().setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
                stage.backgroundDrawable = new TextureRegionDrawable(stage.backgroundRegion);
            }
            // Shapes are spawned only when the theme has at least one shape.
            if (!theme.shapesData.isEmpty()) {
                stage.effects.spawn(stage, true);
            }
            // Animation count: animationStrength 60 gives strength 9; with two animation types
            // value is ceil(4.5) = 5, so each type adds getModifAmount() * 5 actions, and a
            // strength of 0 adds none.
            final float strength = stage.theme.settings.animationStrength * 0.15F;
            int value = (int) Math.ceil(strength / stage.theme.settings.animations.size());
            if (strength > 0.0F) {
                for (ThemeSettingsData.AnimationType type : stage.theme.settings.animations) {
                    for (index = 0; index < type.getModifAmount() * value; index++) {
                        Action action = null;
                        ShapesGroup group = stage.shapesGroup;
                        DitalixTheme theme = stage.theme;
                        switch (type) {
                            case RandomPing:
                                // Delays shrink as strength rises, with a floor of 0.1 s: strength
                                // 60 gives a minimum of 0.2 s and a maximum of 2.0 s.
                                float minDelay = Math.max(0.1F, (100.0F - theme.settings.animationStrength) * 0.005F);
                                action = ActionFactory.randomDelay(minDelay, Math.max(0.1F, (100.0F - theme.settings.animationStrength) * 0.05F));
                                break;
                            case RandomTouch:
                                float effectDelay = Math.max(0.1F, (100.0F - theme.settings.animationStrength) * 0.05F);
                                action = ActionFactory.touchEffect(Math.max(0.1F, (100.0F - theme.settings.animationStrength) * 0.005F), effectDelay, theme.settings.touchEffect);
                                break;
                            case RandomLineStep:
                                // MathUtils.random(3) returns 0 to 3 inclusive, so the sweep
                                // starts from the last column, last row, first column or first
                                // row.
                                switch (MathUtils.random(3)) {
                                    case 0:
                                        action = ActionFactory.pulseAction(stage.shapeAt(group.granWidth - 1, MathUtils.random(group.granHeight - 1)), ShapeSweepAction.SweepDirection.columnLeft);
                                        break;
                                    case 1:
                                        action = ActionFactory.pulseAction(stage.shapeAt(MathUtils.random(group.granWidth - 1), group.granHeight - 1), ShapeSweepAction.SweepDirection.rowDown);
                                        break;
                                    case 2:
                                        action = ActionFactory.pulseAction(stage.shapeAt(0, MathUtils.random(group.granHeight - 1)), ShapeSweepAction.SweepDirection.columnRight);
                                        break;
                                    case 3:
                                        action = ActionFactory.pulseAction(stage.shapeAt(MathUtils.random(group.granWidth - 1), 0), ShapeSweepAction.SweepDirection.rowUp);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case RandomStep:
                                // The starting cell is anywhere in the grid.
                                action = ActionFactory.fadeAction(stage.shapeAt(MathUtils.random(0, group.granWidth - 1), MathUtils.random(group.granHeight - 1)), ShapeSweepAction.SweepDirection.rowDown);
                                break;
                            case Matrix:
                                ThemeActor actor = stage.shapeAt(MathUtils.random(0, group.granWidth - 1), group.granHeight - 1);
                                action = ActionFactory.wobbleAction(actor, ShiftAction.Direction.UP);
                                break;
                            case CrazyLine:
                                ThemeActor shakeActor = stage.shapeAt(MathUtils.random(0, group.granWidth - 1), MathUtils.random(group.granHeight - 1));
                                action = ActionFactory.shakeAction(shakeActor, ShiftAction.Direction.UP);
                                break;
                            case RandomLine:
                                switch (MathUtils.random(3)) {
                                    case 0:
                                        ThemeActor right = stage.shapeAt(group.granWidth - 1, MathUtils.random(group.granHeight - 1));
                                        action = ActionFactory.flickerAction(right, theme.settings.getShapeSize(stage.config.poolSize), ShiftAction.Direction.RIGHT);
                                        break;
                                    case 1:
                                        ThemeActor bottom = stage.shapeAt(MathUtils.random(group.granWidth - 1), group.granHeight - 1);
                                        action = ActionFactory.flickerAction(bottom, theme.settings.getShapeSize(stage.config.poolSize), ShiftAction.Direction.UP);
                                        break;
                                    case 2:
                                        ThemeActor left = stage.shapeAt(0, MathUtils.random(group.granHeight - 1));
                                        action = ActionFactory.flickerAction(left, theme.settings.getShapeSize(stage.config.poolSize), ShiftAction.Direction.LEFT);
                                        break;
                                    case 3:
                                        ThemeActor top = stage.shapeAt(MathUtils.random(group.granWidth - 1), 0);
                                        action = ActionFactory.flickerAction(top, theme.settings.getShapeSize(stage.config.poolSize), ShiftAction.Direction.DOWN);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        group.addAction(action);
                    }
                }
            }
            // Fades the group back in after the earlier fade-out; RUNNING reopens input and
            // drawing.
            stage.shapesGroup.addAction(Actions.fadeIn(0.1F));
            stage.state = StageState.STATE_RUNNING;
            Gdx.graphics.setContinuousRendering(false);
            ret = true;
            return ret;
        }
    }

    /**
     * First step of a theme change; its first call does all setup, and later calls only poll the
     * asset manager until it reports everything loaded.
     */
    private final class AssetLoadAction extends Action {
        DitalixTheme theme;
        boolean loaded;

        @Override
        public final boolean act(final float delta) {
            if (!loaded) {
                Log.info(TAG, "act(): Loading Assets");
                loaded = true;
                final ShapesStage stage = ShapesStage.this;
                stage.state = StageState.STATE_LOADING;
                stage.getRoot().clearActions();
                // Unknown glow types fall back to NormalGlowRenderer.
                final GlowType glowType = theme.settings.glowType;
                GlowRenderer renderer;
                switch (glowType) {
                    case Eclipse:
                        renderer = new EclipseGlowRenderer();
                        break;
                    case Normal:
                        renderer = new NormalGlowRenderer();
                        break;
                    case Exact:
                        renderer = new ExactGlowRenderer();
                        break;
                    case OverPowered:
                        renderer = new OverPoweredGlowRenderer();
                        break;
                    default:
                        renderer = new NormalGlowRenderer();
                        break;
                }
                stage.glowRenderer = renderer;
                // Blend factors come from the theme's glowBlend.
                stage.glowRenderer.setBlendSrc(theme.settings.glowBlend.src);
                stage.glowRenderer.setBlendDst(theme.settings.glowBlend.dst);
                stage.shapesGroup.clearChildren();
                // initGrid is always evaluated first; the color map is reallocated only when none
                // exists or its length differs from the group's colorMapSize.
                if (stage.shapesGroup.initGrid(theme, stage.config) || stage.colorMap == null) {
                    if (stage.colorMap == null || stage.colorMap.length != stage.shapesGroup.colorMapSize) {
                        stage.colorMap = new int[stage.shapesGroup.colorMapSize];
                    }
                }
                stage.shapesGroup.setTouchEffect(theme.settings.touchEffect);
                // Every loaded asset is unloaded before the new theme's files are queued, so the
                // manager only holds this theme's pixmaps.
                final Array<String> keys = stage.assets.getAssetNames();
                int index = 0;
                while (index < keys.size) {
                    String key = keys.get(index);
                    Log.info(TAG, "unloading %s...", key);
                    stage.assets.unload(key);
                    index++;
                }
                // Background parameters carry the colorMap array with its cell size colorMapArea
                // and the configured viewport size.
                PixmapLoader.PixmapParameters param = new PixmapLoader.PixmapParameters(theme.background.backgroundData.color);
                param.colorMap = stage.colorMap;
                param.colorCount = stage.shapesGroup.colorMapArea;
                param.mapWidth = stage.config.viewportWidth;
                param.mapHeight = stage.config.viewportHeight;
                param.tileMode = theme.background.backgroundData.tileMode;
                param.applyHsvFirst = theme.settings.useModifiedBackColors;
                param.crop = theme.background.backgroundData.crop;
                param.extraFlag = theme.background.backgroundData.from.equals(BackgroundSource.ColourLovers);
                // Without tiling, the target height is the smaller of the screen height and the
                // configured viewport height, with onlyIfSmaller set.
                if (theme.background.backgroundData.tileMode == TileMode.None) {
                    param.targetHeight = Math.min(stage.getViewport().getScreenHeight(), stage.config.viewportHeight);
                    param.onlyIfSmaller = true;
                }
                stage.assets.load(theme.background.file, ManagedPixmap.class, param);
                index = 0;
                while (index < theme.shapesData.size()) {
                    final DitalixShape shape = theme.shapesData.get(index);
                    // Shape files load with their own shape color; glow files load with the
                    // theme's glow brightness and with hue and saturation summed from theme and
                    // shape.
                    param = new PixmapLoader.PixmapParameters(shape.shapeData.shapeColor);
                    stage.assets.load(shape.shapeFile, ManagedPixmap.class, param);
                    param = new PixmapLoader.PixmapParameters();
                    param.brightness = theme.settings.glowBrightness;
                    param.hue = theme.settings.glowHue + shape.shapeData.shapeColor.hue;
                    param.saturation = theme.settings.glowSaturation + shape.shapeData.shapeColor.saturation;
                    stage.assets.load(shape.glowFile, ManagedPixmap.class, param);
                    index++;
                }
                // Loading is only queued here; the update calls below finish it over later frames.
                stage.state = StageState.STATE_ASSETS_READY;
            }
            // update returns true once every queued asset has loaded, which completes this action.
            if (assets.update()) {
                Log.info(TAG, "act():Assets loaded");
                return true;
            }
            return false;
        }
    }

    /**
     * Ring buffer of the last capacity drag samples; sampleCount keeps growing past capacity, so
     * readers cap it with Math.min.
     */
    static final class DragTracker {
        float lastX;
        float delta;
        long lastEventTime;
        int sampleCount;
        int capacity = 10;
        float[] deltas = new float[capacity];
        long[] eventTimes = new long[capacity];
    }

    /**
     * Holds the nanoTime at which draw last logged stats.
     */
    private static final class FpsTimer {
        long lastLogNanos = TimeUtils.nanoTime();
    }
}
