/*
 * Spins an actor's faces a full turn in a random direction while the shown back face fades out,
 * then sets both back to the starting rotation.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.toggle;

public final class SpinFadeEffect extends ScaledEffect {

    @Override public final void apply2(ThemeActor actor) {
        actor.frontFace.setScale(1f, 1f);
    }

    @Override public final Action createAction(ThemeActor actor) {
        // Rotation comes from the actor itself, not a face, and serves as both the start and the
        // end point.
        final float angle = actor.getRotation();
        // For example, an actor at 10 degrees spins to 370 or -350 over scale/2, which is 0.3 s at
        // the default 0.6.
        final float degrees = 360*(MathUtils.random.nextBoolean() ? -1 : 1);
        // The instant rotateTo(angle) after the spin gives the same visual pose but stops the
        // stored face rotation from growing by 360 on each run.
        return sequence(
                actor.backFace.action(toggle(true)),
                actor.backFace.action(Actions.alpha(1f)),
                parallel(
                    actor.backFace.action(Actions.rotateTo(angle+degrees, scale/2f)),
                    actor.frontFace.action(Actions.rotateTo(angle+degrees, scale/2f)),
                    actor.backFace.action(Actions.fadeOut(scale/2f))
                ),
                actor.backFace.action(Actions.rotateTo(angle)),
                actor.frontFace.action(Actions.rotateTo(angle)),
                actor.backFace.action(toggle(false)));
    }

    @Override
    public final float defaultScale() {
        return 0.6f;
    }

    @Override
    public final void applyWith(ThemeActor via, ThemeActor target) {
    }

    @Override
    public final Action createActionWith(ThemeActor via, ThemeActor target) {
        return null;
    }

}
