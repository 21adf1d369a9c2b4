/*
 * Builds scene2d actions that slide and scale a two-faced ThemeActor. apply2 sets both faces to
 * half size; createAction then shows the actor and grows the faces to full size as they settle at
 * the actor's position, with the back face fading out over the front. createActionWith spins both
 * faces two full turns while they shrink to nothing and fly toward a point beside current, then
 * hides the actor and resets its scale and the faces' rotations. The inherited scale field is the
 * duration of each timed step.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ScaleSlideEffect extends ScaledEffect
{
    float angle = -5f;

    public ScaleSlideEffect() {
    }

    @Override
    public void apply2(final ThemeActor actor) {
        // Half size is the starting point the scaleTo(1, 1, scale) steps in createAction grow from
        // when apply2 has run first.
        actor.frontFace.setScale(0.5f, 0.5f);
        actor.backFace.setScale(0.5f, 0.5f);
    }

    @Override
    public void applyWith(ThemeActor actor, ThemeActor next) {
        // Only the back face is reset to full size; the front face keeps whatever scale it has.
        actor.backFace.setScale(1f);
    }

    @Override
    public Action createAction(final ThemeActor actor) {
        Action seq;

        final Action visible = ActionFactory.withTarget(actor, Actions.visible(true));

        // The back face is made opaque and toggled on before the timed block so it is visible
        // while it fades. It fades over 0.6 of the duration, 0.6 s for scale 1, yet is toggled off
        // only after the whole scale-long block; both faces move to the actor position read when
        // the action is built.
        seq = ActionFactory.sequence(visible,
                ActionFactory.withTarget(actor.backFace, Actions.alpha(1f)),
                ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(true)),
                ActionFactory.parallel(
                        ActionFactory.withTarget(actor.frontFace, Actions.moveTo(actor.getX(), actor.getY(), scale)),
                        ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale)),
                        ActionFactory.withTarget(actor.backFace, Actions.moveTo(actor.getX(), actor.getY(), scale)),
                        ActionFactory.withTarget(actor.backFace, Actions.fadeOut(scale*0.6f)),
                        ActionFactory.withTarget(actor.backFace, Actions.scaleTo(1f, 1f, scale))
                ),
                ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(false))
        );
        return seq;
    }


    @Override
    public Action createActionWith(ThemeActor actor, ThemeActor current) {
        Action seq;
        final float h = current.getWidth()/2;

        final float x = current.getX();
        final float y = current.getY();
        // xd and yd push the target to one side: h when this actor lies at least its own width or
        // height past current's corner, −h otherwise. With current at x = 0 and width 200 (h =
        // 100) and this actor 200 wide, x = 300 gives xd = +100 and a target of 0 + 50 + 100 =
        // 150, while x = 100 gives xd = −100 and a target of −50.
        final float xd = actor.getX() >= x + actor.getWidth() ? h : -h;
        final float yd = actor.getY() >= y + actor.getHeight() ? h : -h;

        // Over scale, both faces spin to 720 degrees, two turns, shrink to 0 and move together,
        // while the back face fades in 0.6·scale. Then the actor is hidden, the back face toggled
        // off, the actor's own scale set to 1, and both rotations snapped to 0 so a later spin
        // starts from upright.
        seq = ActionFactory.withTarget(actor,
                ActionFactory.sequence(

                       ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(true)),
                       ActionFactory.withTarget(actor.backFace, Actions.alpha(1f)),
                       ActionFactory.parallel(
                                ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(720f, scale)),
                                ActionFactory.withTarget(actor.backFace, Actions.rotateTo(720f, scale)),

                                ActionFactory.withTarget(actor.backFace, Actions.fadeOut(scale * 0.6f)),
                                ActionFactory.withTarget(actor.backFace, Actions.scaleTo(.0f, .0f, scale)),
                               ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(.0f, .0f, scale)),

                                ActionFactory.withTarget(actor.frontFace, Actions.moveTo(current.getX() + current.getWidth()/4f + xd,
                                        current.getY() + current.getHeight()/4f + yd, scale)),
                                ActionFactory.withTarget(actor.backFace, Actions.moveTo(current.getX() + current.getWidth()/4f + xd,
                                        current.getY() + current.getHeight()/4f + yd, scale))
                        ),

                        ActionFactory.withTarget(actor, Actions.visible(false)),
                        ActionFactory.withTarget(actor.backFace, ActionFactory.toggle(false)),
                        ActionFactory.withTarget(actor, Actions.scaleTo(1f, 1f)),

                        // Reset rotation
                        ActionFactory.withTarget(actor.frontFace, Actions.rotateTo(0f)),
                        ActionFactory.withTarget(actor.backFace, Actions.rotateTo(0f))
                ));
        return seq;
    }

}
