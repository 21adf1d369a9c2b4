/*
 * Builds scene2d actions for a two-faced ThemeActor in which the faces tilt by angle and then
 * rotate back upright while moving and changing size. createAction is an exit: the front face
 * tilts, then fades, halves in size, straightens and drifts a quarter width inward before the
 * actor is hidden. createActionWith is an entry: both faces snap tilted to a point inside current,
 * then swing back to this actor's spot while the back face fades out over the front. Every timed
 * step takes the inherited scale as its duration.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class RotateFadeEffect extends ScaledEffect
{
    float angle = 5f;
    Interpolation rotateInterpolation = Interpolation.pow2;

    /**
     * Circular ease-in, 1 − √(1 − p²): p = 0.6 gives 1 − 0.8 = 0.2 and p = 1 gives 1, so moves
     * creep at first and finish fast; acos yields NaN for progress outside −1..1.
     */
    Interpolation moveInterpolation = new Interpolation()
    {
        @Override
        public float apply(float progress) {
            return (float)(1.0 - Math.sin(Math.acos(progress)));
        }
    };

    @Override
    public void apply2(final ThemeActor actor) {
    }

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

        // Instant step that tilts the front face by angle, 5 degrees, before the timed part
        // starts, giving rot below a tilt to undo.
        final ExSequenceAction rotate  = ActionFactory.sequence(ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(angle)));

        final Action visible = ActionFactory.withTarget(actor, Actions.visible(false));
        // Restores the front face's alpha after the actor is hidden, undoing the fadeOut so the
        // face is opaque when the actor is next shown.
        final Action alpha   = ActionFactory.withTarget(actor.frontFace, Actions.alpha(1f));


        final Action in  = ActionFactory.withTarget(actor.frontFace, Actions.fadeOut(scale));
        final Action scl = ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(0.5f, 0.5f, scale));
        final Action rot = ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(0f, scale, rotateInterpolation));
        // Shifts the front face by a quarter of the actor's width on each axis from x and y
        // captured when the action is built; for width 200 at (0, 0) it ends at (50, 50).
        final Action moveTo = ActionFactory.withTarget(actor.frontFace, Actions.moveTo(x + h/2f, y + h/2f, scale, moveInterpolation));

        // The four timed front-face steps run together for scale seconds, and only when all finish
        // is the actor hidden and alpha reset.
        seq = ActionFactory.sequence(
                rotate,
                ActionFactory.sequence(
                        ActionFactory.parallel(in, scl, rot, moveTo),
                        visible,
                        alpha
                )
        );
        return seq;
    }


    @Override
    public Action createActionWith(ThemeActor actor, ThemeActor current) {
        Action seq;
        final float h = current.getWidth()/2;

        final float x = current.getX();
        final float y = current.getY();

        // No durations here, so every step applies at once: both faces jump to current's quarter
        // point and tilt by angle, and the back face is switched on at full alpha.
        final Action out    = ActionFactory.parallel(
                ActionFactory.withTarget(actor.frontFace, Actions.moveTo(x + h/2f, y + h/2f)),
                ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(angle)),

                ActionFactory.withTarget(actor.backFace,  Actions.moveTo(x + h/2f, y + h/2f)),
                ActionFactory.withTarget(actor.backFace, Actions.rotateTo(angle)),

                ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(true)),
                ActionFactory.withTarget(actor.backFace, Actions.alpha(1f))
        );

        // Over scale, both faces straighten and ease back to this actor's position with the
        // circular curve while the front returns to scale 1 and the back fades out.
        final Action in     = ActionFactory.parallel(
                ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale)),
                ActionFactory.withTarget(actor.backFace, Actions.fadeOut(scale)),
                ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(0f, scale, rotateInterpolation)),
                ActionFactory.withTarget(actor.frontFace, Actions.moveTo(actor.getX(), actor.getY(), scale, moveInterpolation)),

                ActionFactory.withTarget(actor.backFace, Actions.rotateTo(0f, scale, rotateInterpolation)),
                ActionFactory.withTarget(actor.backFace, Actions.moveTo(actor.getX(), actor.getY(), scale, moveInterpolation)));

        // The back face is toggled off only after in completes, so it stays switched on through
        // its whole fade.
        seq = ActionFactory.withTarget(actor,
                ActionFactory.sequence(out, in, ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(false))));
        return seq;
    }

}
