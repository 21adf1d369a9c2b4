/*
 * Spins both faces a full turn in a random direction while they dip to half scale and back. The
 * back face is shown at full alpha, fades out during the turn and is toggled off at the end.
 * Rotation then resets to the starting angle.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.toggle;

public final class SpinScaleEffect2 extends ScaledEffect {

    /**
     * Front face starts from full size so the dip runs 1, 0.5, 1.
     */
    @Override public final void apply2(ThemeActor actor) {
        actor.frontFace.setScale(1f, 1f);
    }

    @Override public final Action createAction(ThemeActor actor) {
        final float angle = actor.getRotation();
        // The random sign picks the spin direction; e.g. a start of 0 ends at 360 or -360 before
        // the reset.
        final float degrees = 360*(MathUtils.random.nextBoolean() ? -1 : 1);
        // The dip's two steps take scale/4 each, so it lasts scale/2, like the spin and the fade.
        // At 0.6 that is 0.15 s down and 0.15 s up during a 0.3 s turn. The final instant
        // rotateTo(angle) restores the stored rotation.
        return sequence(
                actor.backFace.action(toggle(true)),
                actor.backFace.action(Actions.alpha(1f)),
                parallel(
                    sequence(
                            parallel(
                                    actor.frontFace.action(Actions.scaleTo(0.5f, 0.5f, scale/4f)),
                                    actor.backFace.action(Actions.scaleTo(0.5f, 0.5f, scale/4f))
                            ),
                            parallel(
                                    actor.frontFace.action(Actions.scaleTo(1f, 1f, scale/4f)),
                                    actor.backFace.action(Actions.scaleTo(1f, 1f, scale/4f))
                            )
                    ),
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
