/*
 * Builds the scene2d actions for a collapse. The paired form slides one actor to a spot offset
 * from a target by half its own size, then hides it. The single form shows an actor and grows its
 * front face back to full scale. The inherited scale value serves as the duration in seconds.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.action;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;

public final class CollapseEffect extends ScaledEffect {

    @Override
    public final Action createActionWith(ThemeActor via, ThemeActor target) {
        // Positions are read when the action is built, and visible(false) waits for the move
        // because both sit in one sequence.
        return action(via, sequence(
                action(via, Actions.moveTo(target.getX() + (via.getWidth() / 2f), target.getY() + (via.getHeight() / 2f), scale)),
                action(via, Actions.visible(false))));
    }

    @Override public final void applyWith(ThemeActor via, ThemeActor target) {
    }

    @Override public final Action createAction(ThemeActor actor) {
        // expand from the center
        return sequence(action(actor, Actions.visible(true)),
                action(actor.frontFace, Actions.scaleTo(1f, 1f, scale)));
    }

    @Override public final void apply2(ThemeActor actor) {
    }

}
