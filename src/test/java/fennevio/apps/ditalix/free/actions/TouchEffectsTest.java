/*
 * Runs the seeded theme on a SceneHost at 1080x1920 and drives it with taps and a drag through a
 * TouchDispatcher. After each touch it checks which ThemeActor changed, which PieceState it
 * entered and how many actors the shapes group holds. Each test builds its own scene with show,
 * and close disposes of it afterwards. settle advances frames until every effect has run out, so
 * the counts it leads to are the steady state after an effect.
 */
package fennevio.apps.ditalix.free.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.actions.base.EffectSelector;
import fennevio.apps.ditalix.free.actions.base.ExplodeSelector;
import fennevio.apps.ditalix.free.actions.base.PieceState;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.actors.SceneHost;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;
import fennevio.apps.ditalix.free.scene.touch.dispatch.TouchDispatcher;
import fennevio.apps.ditalix.free.scene.touch.target.BoundingBox;
import fennevio.apps.ditalix.free.shapes.effects.RandomWalkAction;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/**
 * The touch rules on a running scene of the seeded theme (shapes explode once, from depth 1 to its
 * end depth 2), its idle animations off so that only the touches change it.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchEffectsTest {
    private SceneHost host;
    private final TouchDispatcher touch = new TouchDispatcher(new BoundingBox((byte) 0), ContainmentResult.All);

    /**
     * Takes the current theme from the seeded database and sets its animationStrength to 0 before
     * applyTheme, so no idle animation moves an actor. preview picks the preview renderer, which
     * has smaller shapes.
     */
    private void show(final boolean preview) throws InterruptedException {
        final DitalixTheme theme = DataFactory.INSTANCE.getThemes().get(AppPreferences.INSTANCE.getThemeId());
        theme.settings.animationStrength = 0;
        final DitalixWallpaper2 renderer = new DitalixWallpaper2(preview);
        renderer.applyTheme(theme);
        host = new SceneHost(renderer, 1080, 1920);
        assertTrue(host.showTheme());
    }

    @After
    public void close() {
        // host is still null if the renderer's constructor threw before show assigned it.
        if (host != null) host.dispose();
    }

    /**
     * Sends onTap and then onTouchUp at the same point, with zero for the other two arguments.
     */
    private void tap(final float x, final float y) {
        touch.onTap(host.stage(), x, y, 0, 0);
        touch.onTouchUp(host.stage(), x, y, 0, 0);
    }

    private ThemeActor at(final float x, final float y) {
        // Passing false ignores touchability, so this also finds an exploded shape that no longer
        // takes touches.
        return (ThemeActor) host.shapes().hit(x, y, false);
    }

    /** Steps until every actor is idle again, that is until every effect's actions have run out. */
    private void settle() {
        // 900 frames of 1/30 s each give the effects 30 s of scene time. If some actor is still
        // not idle by then, the test fails and prints the census.
        for (int frame = 0; frame < 900; frame++) {
            host.step(1);
            boolean idle = true;
            for (ThemeActor a : host.actors()) idle &= a.isIdle();
            if (idle) return;
        }
        throw new AssertionError("the effects did not finish: " + host.census());
    }

    @Test
    public void aTapExplodesTheShapeUnderItAndATapOnItsPiecesImplodesThemBack() throws InterruptedException {
        show(false);                            // the wallpaper: 128 px shapes, 64 px pieces
        final ThemeActor shape = at(1088, 832), left = at(1000, 832), below = at(1088, 700);
        tap(1088, 832);                         // the touch box (64 px) lies inside the shape
        assertEquals(PieceState.Exploded, shape.state);
        assertFalse(shape.isTouchable());
        assertTrue(left.isIdle() && below.isIdle());
        // The board starts with 192 actors. A 128 px shape splits into 64 px pieces, 2 by 2, so
        // four pieces are added while the shape is still there, giving 196.
        assertEquals(192 + 4, host.shapes().getChildrenSize());
        final ThemeActor piece = at(1100, 850);
        // The piece lies over the shape and comes right after it in the group, at the end depth 2.
        assertSame(shape, piece.previousSibling);
        assertEquals(2, piece.layer);
        assertEquals(64, (int) piece.getWidth());
        assertEquals(PieceState.Spawned, piece.state);

        tap(1088, 832);                         // nothing under it takes a touch while it runs
        assertEquals(196, host.shapes().getChildrenSize());

        settle();
        assertNull(shape.getStage());           // the exploded shape leaves, its pieces stay
        // The count is 196 minus the exploded shape, which leaves 191 shapes plus 4 pieces.
        assertEquals(195, host.shapes().getChildrenSize());
        assertTrue(piece.isTouchable());

        tap(1088, 832);                         // pieces at the end depth implode into the shape
        assertEquals(PieceState.Imploding, shape.state);
        assertSame(host.stage(), shape.getStage());
        assertEquals(PieceState.Absorbing, piece.state);
        settle();
        assertNull(piece.getStage());
        // The four pieces leave and the shape comes back, so 191 plus 1 gives 192.
        assertEquals(192, host.shapes().getChildrenSize());
        assertTrue(shape.isTouchable());

        touch.onTouchDown(host.stage(), 960, 832, 0);  // a drag moving over the shape to the left explodes it too
        assertEquals(PieceState.Exploded, left.state);
        assertTrue(shape.isIdle());

        host.shapes().setTouchEffect(fennevio.apps.ditalix.free.data.ThemeSettingsData.TouchEffect.Off);
        tap(1088, 832);                         // touch turned off: nothing is hit
        assertTrue(shape.isIdle());
    }

    @Test
    public void thePreviewTremblesAShapeAtTheEndDepthAndStartsAfreshPastItsShapeLimit() throws InterruptedException {
        show(true);                             // the preview: 64 px shapes, 32 px pieces
        final EffectSelector selector = host.stage().effectRegistry;
        final ThemeActor shape = at(544, 416);
        // run returns true when it explodes a shape and false when it falls back to a tremor.
        assertTrue(selector.run(shape));
        assertEquals(PieceState.Exploded, shape.state);
        settle();
        final ThemeActor piece = at(520, 392);
        assertFalse(selector.run(piece));       // no deeper explosion: a tremor
        assertEquals(PieceState.Trembling, piece.state);
        settle();
        // A tremor adds and removes nothing, so the count stays at 191 shapes plus 4 pieces.
        assertEquals(195, host.shapes().getChildrenSize());

        // Uses the same three handlers but 0f as the last argument, so the next run starts the
        // board afresh. The result is 192 actors, all idle, all at depth 1.
        host.stage().effectRegistry = new ExplodeSelector(selector.getHandler(ExplosionStyle.Explode),
                selector.getHandler(ExplosionStyle.Implode), selector.getHandler(ExplosionStyle.Tremor), 0f);
        assertFalse(host.stage().effectRegistry.run(at(100, 100)));
        assertEquals(192, host.shapes().getChildrenSize());
        for (ThemeActor a : host.actors()) assertTrue(a.isIdle() && a.layer == 1);
    }

    @Test
    public void wormsSentFromTheCornersEndEvenWhenEveryWalkerLeavesTheBoard() throws InterruptedException {
        show(false);
        host.shapes().setTouchEffect(ThemeSettingsData.TouchEffect.Worms);
        // The fixed seed makes the random walks repeat the same way on every run.
        MathUtils.random.setSeed(7);
        // These are the extreme actor positions. Tapping 10 px in from each one lands on a corner
        // actor.
        float left = Float.MAX_VALUE, bottom = Float.MAX_VALUE, right = 0, top = 0;
        for (ThemeActor a : host.actors()) {
            left = Math.min(left, a.getX());
            bottom = Math.min(bottom, a.getY());
            right = Math.max(right, a.getX());
            top = Math.max(top, a.getY());
        }
        final float[][] corners = {{left, bottom}, {left, top}, {right, bottom}, {right, top}};
        // Runs five rounds of four corner taps, with 60 frames (2 s) between rounds. Afterwards no
        // RandomWalkAction may remain queued on the group.
        for (int round = 0; round < 5; round++) {
            for (float[] corner : corners) tap(corner[0] + 10, corner[1] + 10);
            host.step(60);
        }
        for (Action action : host.shapes().getActions()) assertFalse(action instanceof RandomWalkAction);
    }
}
