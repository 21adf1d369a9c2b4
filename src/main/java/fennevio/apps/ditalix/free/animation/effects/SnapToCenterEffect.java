/*
 * Gives an instant form of a collapse. The paired form jumps an actor to a spot offset from a
 * target by half its own size and hides it. The single form shows the actor and sets its front
 * face to full scale at once. No step takes a duration, so scale is never read here.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.action;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;

public final class SnapToCenterEffect extends ScaledEffect {

    @Override
    public final Action createActionWith(ThemeActor via, ThemeActor target) {
        // moveTo and visible without durations both finish on their first update, so running them
        // in parallel still leaves the actor hidden at its new spot.
        return action(via, parallel(
                action(via, Actions.moveTo(target.getX() + (via.getWidth() / 2f), target.getY() + (via.getHeight() / 2f))),
                action(via, Actions.visible(false))));
    }

    @Override public final void applyWith(ThemeActor via, ThemeActor target) {
    }

    @Override public final Action createAction(ThemeActor actor) {
        // scale up to full size instantly, without animating
        return parallel(
                action(actor, Actions.visible(true)),
                action(actor.frontFace, Actions.scaleTo(1f, 1f))
        );
    }

    @Override public final void apply2(ThemeActor actor) {
    }

}
