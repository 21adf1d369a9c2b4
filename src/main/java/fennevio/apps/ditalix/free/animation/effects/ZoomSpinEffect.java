/*
 * Builds scene2d actions for a two-faced ThemeActor: an exit where the front face spins two turns
 * while fading out, and an entry where both faces snap to half size at a point beside current and
 * then grow and slide back into place. applyWith sets both faces to scale 2, and the inherited
 * scale field supplies each timed step's duration. The constructor stores a SpinFadeEffect in the
 * inherited next field.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ZoomSpinEffect extends ScaledEffect
{
    float angle = -5f;
    Interpolation scaleInterpolation = Interpolation.pow2;
    /**
     * Null leaves the face moves linear, since libGDX temporal actions apply an interpolation only
     * when one is set.
     */
    Interpolation moveInterpolation  = null;

    public ZoomSpinEffect() {
        this.next = new SpinFadeEffect();
    }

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

        // The front face spins to 720 degrees and fades out together over scale; then the actor is
        // hidden and the front face's alpha and rotation are reset at once, so it is opaque and
        // upright when next shown.
        seq = ActionFactory.sequence(
                ActionFactory.emptySequence(),
                ActionFactory.sequence(
                        ActionFactory.parallel(
                            ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(720f, scale)),
                            ActionFactory.withTarget(actor.frontFace, Actions.fadeOut(scale))
                        ),
                        ActionFactory.withTarget(actor, Actions.visible(false)),
                        ActionFactory.withTarget(actor.frontFace, Actions.alpha(1f)),
                        ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(0f))
                )
        );
        return seq;
    }


    @Override
    public Action createActionWith(final ThemeActor actor, ThemeActor current) {
        Action seq;
        final float h = current.getWidth()/2;

        final float x = current.getX();
        final float y = current.getY();
        // Side test: xd and yd are +h when this actor sits at least its own width or height beyond
        // current's corner, else −h; with h = 100 the start point sits 100 units to that side of
        // current's quarter point.
        final float xd = actor.getX() >= x + actor.getWidth() ? h : -h;
        final float yd = actor.getY() >= y + actor.getHeight() ? h : -h;

        // The first block has no durations: both faces snap to half size at the offset point and
        // the back face is shown opaque. Over scale the faces then move linearly back to this
        // actor's position, read at build time; the front grows to 1 in scale/2, while the back
        // grows in scale/2 and fades in the next scale/2, ending with the moves. The back face is
        // toggled off last.
        seq = ActionFactory.withTarget(actor,
                ActionFactory.sequence(

                        ActionFactory.parallel(
                            ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(0.5f, 0.5f)),
                            ActionFactory.withTarget(actor.backFace, Actions.scaleTo(.5f, .5f)),

                            ActionFactory.withTarget(actor.frontFace, Actions.moveTo(x + h/2f + xd, y + h/2f + yd)),
                            ActionFactory.withTarget(actor.backFace, Actions.moveTo(x + h/2f + xd, y + h/2f + yd)),

                            ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(true)),
                            ActionFactory.withTarget(actor.backFace, Actions.alpha(1f))
                        ),

                        ActionFactory.parallel(
                            ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale/2f)),
                            ActionFactory.sequence(
                                ActionFactory.withTarget(actor.backFace, Actions.scaleTo(1f, 1f, scale/2f)),
                                ActionFactory.withTarget(actor.backFace, Actions.fadeOut(scale/2f))
                            ),
                            ActionFactory.withTarget(actor.backFace, Actions.moveTo(actor.getX(),    actor.getY(), scale, moveInterpolation)),
                            ActionFactory.withTarget(actor.frontFace, Actions.moveTo(actor.getX(),    actor.getY(), scale, moveInterpolation))
                        ),
                        ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(false))
                )
        );
        return seq;
    }

}
