/*
 * Builds scene2d actions for a two-faced ThemeActor: an exit that fades the front face out and
 * hides the actor, and an entry that pulls both faces from a point inside another actor back to
 * this actor's own spot. applyWith sets both faces to scale 2, and createActionWith then animates
 * them down to 1 while they move, with the back face shown, shrunk and then faded over the front.
 * The inherited scale field is passed as the duration of every timed action, so it sets the pace
 * of the entry.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class FadeMoveEffect extends ScaledEffect
{
    float angle = -5f;
    Interpolation scaleInterpolation = Interpolation.pow2;
    /**
     * Eases both face moves in createActionWith; pow2 eases in and out, so the faces start slowly,
     * speed up mid-move and slow again as they arrive.
     */
    Interpolation moveInterpolation  = Interpolation.pow2;

    @Override
    public void apply2(final ThemeActor actor) {
    }

    /**
     * Doubles both faces; the scaleTo(1, 1, …) steps in createActionWith animate from whatever
     * scale a face holds when they start, so this gives the zoom-down its starting size.
     */
    @Override
    public void applyWith(ThemeActor actor, ThemeActor next) {
        actor.frontFace.setScale(2f);
        actor.backFace.setScale(2f);
    }

    @Override
    public Action createAction(final ThemeActor actor) {
        Action seq;
        final float h = actor.getWidth()/2;
        final float x = actor.getX();
        final float y = actor.getY();

        // No step here has a duration, so the exit is immediate: the front face goes transparent,
        // the actor is made invisible, and only then is front alpha put back to 1, so the face is
        // opaque again when the actor is next shown without ever flashing now.
        seq = ActionFactory.sequence(ActionFactory.emptySequence(),
            ActionFactory.sequence(
                ActionFactory.withTarget(actor.frontFace, Actions.alpha(0f)),
                ActionFactory.withTarget(actor, Actions.visible(false)),
                ActionFactory.withTarget(actor.frontFace, Actions.alpha(1f))
            )
        );
        return seq;
    }


    @Override
    public Action createActionWith(final ThemeActor actor, ThemeActor current) {
        Action seq;
        // The target point lies a quarter of current's width in from its corner on both axes,
        // since h is half the width and the moves add h/2; for a width of 200 at (40, 60) the
        // faces jump to (90, 110).
        final float h = current.getWidth()/2;

        final float x = current.getX();
        final float y = current.getY();

        // The first parallel block has no durations, so it snaps both faces to that point and
        // shows the back face at full alpha. The second runs the faces back to this actor's
        // position, read when the action is built, over scale; the front shrinks to 1 in scale/2,
        // while the back shrinks in scale/2 and then fades over 0.9·scale, so with scale 1 the
        // fade ends at 1.4 s, after the move.
        seq = ActionFactory.withTarget(actor,
                ActionFactory.sequence(

                        ActionFactory.parallel(
                                ActionFactory.withTarget(actor.frontFace, Actions.moveTo(x + h/2f, y + h/2f)),
                                ActionFactory.withTarget(actor.backFace, Actions.moveTo(x + h/2f, y + h/2f)),

                                ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(true)),
                                ActionFactory.withTarget(actor.backFace, Actions.alpha(1f))
                        ),

                        ActionFactory.parallel(
                                ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale/2f)),
                                ActionFactory.sequence(
                                        ActionFactory.withTarget(actor.backFace, Actions.scaleTo(1f, 1f, scale/2f)),
                                        ActionFactory.withTarget(actor.backFace, Actions.fadeOut(scale - scale/10f))
                                ),
                                ActionFactory.withTarget(actor.backFace, Actions.moveTo(actor.getX(),    actor.getY(), scale, moveInterpolation)),
                                ActionFactory.withTarget(actor.frontFace, Actions.moveTo(actor.getX(),    actor.getY(), scale, moveInterpolation))
                        )
                ));
        return seq;
    }
}
