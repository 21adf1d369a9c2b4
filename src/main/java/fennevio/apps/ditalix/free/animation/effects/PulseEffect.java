/*
 * Pulses an actor by briefly showing its back face. Both faces shrink to three quarters while the
 * back face fades to half alpha, then grow back while the back face fades out fully. apply2 resets
 * the front face to scale 1 so the pulse starts from full size.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.toggle;

public final class PulseEffect extends ScaledEffect {

    @Override public final void apply2(ThemeActor actor) {
        actor.frontFace.setScale(1f, 1f);
    }

    @Override public final Action createAction(ThemeActor actor) {
        // Each half lasts scale/2, so at the default 0.6 the dip and the recovery take 0.3 s each.
        // The back face is set to alpha 1 first so its fade always starts from opaque, and the
        // closing toggle(false) follows both halves.
        return sequence(
                actor.backFace.action(toggle(true)),
                actor.backFace.action(Actions.alpha(1f)),
                parallel(
                        actor.backFace.action(Actions.alpha(.5f, scale / 2f)),
                        actor.backFace.action(Actions.scaleTo(.75f, .75f, scale / 2f)),
                        actor.frontFace.action(Actions.scaleTo(.75f, .75f, scale / 2f))
                ),
                parallel(
                        actor.backFace.action(Actions.fadeOut(scale / 2f)),
                        actor.backFace.action(Actions.scaleTo(1f, 1f, scale / 2f)),
                        actor.frontFace.action(Actions.scaleTo(1f, 1f, scale / 2f))
                ),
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
