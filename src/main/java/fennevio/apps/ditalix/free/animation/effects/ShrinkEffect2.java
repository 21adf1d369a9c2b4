/*
 * Drives shrink effects on the front face. The paired form starts that face at half scale beside a
 * target, then grows it back while moving it. The single form shrinks it to nothing and then
 * hides.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.action;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;

public final class ShrinkEffect2  extends ScaledEffect {

    @Override public final void applyWith(ThemeActor via, ThemeActor target) {
        // Shifts via by half its width past the target's corner on both axes.
        via.setPosition(target.getX()+via.getWidth()/2f, target.getY()+via.getWidth()/2f);
        via.frontFace.setScale(0.5f);
    }

    @Override
    public final Action createActionWith(ThemeActor via, ThemeActor target) {
        // Growth takes a fixed 0.3 s while the move uses scale, so the two finish together only
        // when scale is 0.3. The move's end point is via's position, read when the action is
        // built.
        return action(via, parallel(
                action(via.frontFace, Actions.scaleTo(1f, 1f, 0.3f)),
                action(via.frontFace, Actions.moveTo(via.getX(), via.getY(), scale))
        ));
    }

    @Override public final void apply2(ThemeActor actor) {
        actor.frontFace.setScale(0.5f, 0.5f);
    }

    @Override public final Action createAction(ThemeActor actor) {
        // Only the scale step is passed through frontFace.action(...); visible(false) is added to
        // the sequence as is, after the shrink completes.
        return sequence(
                actor.frontFace.action(Actions.scaleTo(0f, 0f, scale)),
                Actions.visible(false)
        );

    }

}
