/*
 * Drives zoom effects. The paired form places both faces at half scale on a point beside a target,
 * on the side the actor lies. It then grows them while the back face fades, and both glide back to
 * the actor's position with pow2 easing. The single form hides the actor without animating and
 * restores its front-face alpha.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.action;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.emptySequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.toggle;

public final class ZoomInterpolatedEffect extends ScaledEffect {
    float angle = -5f;
    Interpolation scaleInterpolation = Interpolation.pow2;
    /**
     * pow2 makes the glide slow at both ends and fastest in the middle.
     */
    Interpolation moveInterpolation = Interpolation.pow2;

    @Override
    public final void applyWith(ThemeActor via, ThemeActor target) {
        // The first step of createActionWith sets both faces to 0.5 instantly, replacing this 2x.
        via.frontFace.setScale(2f);
        via.backFace.setScale(2f);
    }

    @Override
    public final Action createActionWith(ThemeActor via, ThemeActor target) {
        final float width = target.getWidth() / 2f;
        final float boundX = target.getX();
        final float boundY = target.getY();
        // With a target at x 100 and width 200, width here is 100. A via at x 400 with width 200
        // passes 400 >= 300, so xoffset is +100 and the faces start at 100+50+100 = 250. The y
        // test uses via's height but the same half-width offset.
        float xoffset = via.getX() >= via.getWidth() + boundX ? width : -width;
        float yoffset = via.getY() >= via.getHeight() + boundY ? width : -width;

        // The front face grows over scale/2. The back face grows over scale/2, fades over scale/2
        // and is toggled off, spanning the scale-long move whose end is via's position at build
        // time.
        return action(via, sequence(
                parallel(
                        action(via.frontFace, Actions.scaleTo(.5f, .5f)),
                        action(via.backFace, Actions.scaleTo(.5f, .5f)),
                        action(via.frontFace, Actions.moveTo(boundX + (width / 2f) + xoffset,
                                boundY + (width / 2f) + yoffset)),
                        action(via.backFace, Actions.moveTo(boundX + (width / 2f) + xoffset,
                                boundY + (width / 2f) + yoffset)),
                        action(via.backFace, toggle(true)),

                        action(via.backFace, Actions.alpha(1f))
                ),
                parallel(
                        action(via.frontFace, Actions.scaleTo(1f, 1f, scale / 2f)),
                        sequence(
                                action(via.backFace, Actions.scaleTo(1f, 1f, scale / 2f)),
                                action(via.backFace, Actions.fadeOut(scale / 2f)),
                                action(via.backFace, toggle(false))
                        ),

                        // move
                        action(via.backFace, Actions.moveTo(via.getX(), via.getY(), scale, moveInterpolation)),
                        action(via.frontFace, Actions.moveTo(via.getX(), via.getY(), scale, moveInterpolation))
                )));
    }

    @Override
    public final Action createAction(ThemeActor actor) {
        final float boundWidth = actor.getWidth();
        final float boundX = actor.getX();
        final float boundY = actor.getY();

        // The front face's alpha is captured while building, before alpha(0f) runs, so the last
        // step restores the original value rather than 0.
        return sequence(
                emptySequence(),
                sequence(
                        action(actor.frontFace, Actions.alpha(0f)),
                        action(actor, Actions.visible(false)),
                        action(actor.frontFace, Actions.alpha(actor.frontFace.getColor().a))
                )
        );
    }

    @Override
    public final void apply2(ThemeActor actor) {
    }
}
