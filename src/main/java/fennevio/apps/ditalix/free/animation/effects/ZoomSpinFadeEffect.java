/*
 * Builds scene2d actions for a two-faced ThemeActor that zoom it in and out with a spin.
 * createAction is an exit: the back face is switched on, then both faces spin two turns and shrink
 * to nothing while the back fades, before the actor is hidden and alpha and rotation reset.
 * createActionWith is an entry: both faces snap to zero size at a point beside current, then grow
 * and slide back while the back face fades out. The inherited scale field is each timed step's
 * duration, and the constructor stores a SpinScaleEffect2 in the inherited next field.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ZoomSpinFadeEffect extends ScaledEffect
{
    float angle = -5f;
    Interpolation scaleInterpolation = Interpolation.pow2;
    Interpolation moveInterpolation  = null;

    public ZoomSpinFadeEffect() {
        this.next = new SpinScaleEffect2();
    }

    @Override
    public void apply2(final ThemeActor actor) {
    }

    @Override
    public void applyWith(ThemeActor actor, ThemeActor next) {
        // Doubles both faces; the entry's own first step snaps them to 0, so this size matters
        // only until that step runs.
        actor.frontFace.setScale(2f);
        actor.backFace.setScale(2f);
    }

    @Override
    public Action createAction(final ThemeActor actor) {
        Action seq;
        final float h = actor.getWidth()/2;
        final float x = actor.getX();
        final float y = actor.getY();

        // The first sequence switches the back face on at full alpha so it spins and shrinks along
        // with the front. The timed block turns both faces to 720 degrees and scales them to 0
        // over scale while only the back fades; after it the actor is hidden and both faces' alpha
        // and rotation are reset at once.
        seq = ActionFactory.sequence(
                ActionFactory.sequence(
                    actor.backFace.action(ActionFactory.toggle(true)),
                    actor.backFace.action(Actions.alpha(1f))
                ),
                ActionFactory.sequence(
                    ActionFactory.parallel(
                        ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(720f, scale)),
                        ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(0f, 0f, scale)),
                        ActionFactory.withTarget(actor.backFace, Actions.rotateTo(720f, scale)),
                        ActionFactory.withTarget(actor.backFace, Actions.scaleTo(0f, 0f, scale)),
                        ActionFactory.withTarget(actor.backFace, Actions.fadeOut(scale))
                    ),
                    ActionFactory.withTarget(actor, Actions.visible(false)),
                    ActionFactory.withTarget(actor.frontFace, Actions.alpha(1f)),
                    ActionFactory.withTarget(actor.backFace, Actions.alpha(1f)),
                    ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(0f)),
                    ActionFactory.withTarget(actor.backFace, Actions.rotateTo(0f))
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
        // Side test: xd and yd are +h when this actor sits at least its own width or height past
        // current's corner, else −h; with current 200 wide at x = 0 and this actor at x = 300, xd
        // = +100 and the faces start at 150.
        final float xd = actor.getX() >= x + actor.getWidth() ? h : -h;
        final float yd = actor.getY() >= y + actor.getHeight() ? h : -h;

        // Both faces snap to scale 0 at the offset point with the back face shown. Over scale they
        // then move linearly back to this actor's build-time position; the front grows to 1 in
        // scale/2, while the back grows in scale/2, fades in the next scale/2 and is toggled off
        // just as the moves end. Last, the front face's rotation is set to 0 at once.
        seq = ActionFactory.withTarget(actor, ActionFactory.sequence(
                ActionFactory.parallel(
                    ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(0.0f, 0f)),
                    actor.backFace.action(Actions.scaleTo(0f, .0f)),
                    ActionFactory.withTarget(actor.frontFace, Actions.moveTo(x + h/2f + xd, y + h/2f + yd)),
                    actor.backFace.action(Actions.moveTo(x + h/2f + xd, y + h/2f + yd)),
                    actor.backFace.action(ActionFactory.toggle(true)),
                    actor.backFace.action(Actions.alpha(1f))
                ),

                ActionFactory.parallel(
                    ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale/2f)),
                    ActionFactory.sequence(
                            actor.backFace.action(Actions.scaleTo(1f, 1f, scale/2f)),
                            actor.backFace.action(Actions.fadeOut(scale/2f)),
                            actor.backFace.action(ActionFactory.toggle(false))
                    ),
                    actor.backFace.action(Actions.moveTo(actor.getX(),    actor.getY(), scale, moveInterpolation)),
                    ActionFactory.withTarget(actor.frontFace, Actions.moveTo(actor.getX(),    actor.getY(), scale, moveInterpolation))
                ),
                // Reset rotation
                actor.frontFace.action(Actions.rotateTo(0f))
        ));
        return seq;
    }

}
