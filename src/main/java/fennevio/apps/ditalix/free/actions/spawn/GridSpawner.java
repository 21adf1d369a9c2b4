/*
 * Fills the stage with square shapes at the theme's start depth, row by row from the origin. It
 * links all the shapes into one chain and can animate each one in with its own random duration.
 */
package fennevio.apps.ditalix.free.actions.spawn;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actions.base.Spawner;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class GridSpawner implements Spawner {
    @Override
    public final void spawn(final ShapesStage stage, final boolean animate) {
        final float rw = stage.getWidth();
        final float rh = stage.getHeight();

        final DitalixTheme theme = stage.theme;
        // cell size of a shape at the start depth
        final int size = theme.settings.getShapeSize(stage.config.sizeIndex) / (1 << (theme.settings.startDepth - 1));
        ThemeActor last = null;

        // Both loops continue while the coordinate is below the stage size, so a size that does
        // not divide it adds a last partial row and column. Size must be positive, or the loops
        // never advance.
        for (int y = 0; y < rh; y += size)
            for (int x = 0; x < rw; x += size) {
                final ThemeActor a = stage.spawnShape(x, y, theme.settings.startDepth, size);

                // chain all shapes: each knows the first one and the previous links to it
                if (last == null) a.firstChild = a;
                else {
                    last.nextSibling = a;
                    a.firstChild = last.firstChild;
                }
                last = a;

                stage.addActor(a);

                if (animate) {
                    a.frontFace.setScale(0.0f, 0.0f);
                    // Each shape gets its own duration between 0.2 and 0.5 seconds. Its face fades
                    // in and scales up over that same time.
                    final float d = MathUtils.random(0.20f, 0.50f);
                    a.addAction(ActionFactory.parallel(
                            ActionFactory.withTarget(a.frontFace, Actions.fadeIn(d)),
                            ActionFactory.withTarget(a.frontFace, Actions.scaleTo(1, 1, d))));
                }
            }
    }
}
