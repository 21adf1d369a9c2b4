/*
 * Builds scene2d actions that either fly both faces of a ThemeActor in from off screen or swing
 * them while they shrink and fade. Timed steps are fractions of the scale set by the inherited
 * update(). Swings rotate between -angle and angle with pow2 easing. The follow-up effect returned
 * by copy() is the SpinScaleEffect2 created in the constructor. applyWith doubles the face scales,
 * and createActionWith brings them back to 1.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class SpinBounceEffect extends ScaledEffect {
    /**
     * Tilt in degrees. With -5, the faces start at 5, swing to -5, go back to 5 and settle at 0.
     */
    float angle = -5f;
    /**
     * Swing and return lengths, as fractions of scale; the final settle to 0 uses 0.4 of scale.
     */
    float swingDuration = 0.6f;
    float returnDuration = 0.6f;
    /**
     * Eases every rotation. secondaryInterpolation eases the moves, and as null it leaves them
     * linear, since scene2d temporal actions skip a null interpolation.
     */
    Interpolation interpolation = Interpolation.pow2;
    Interpolation secondaryInterpolation = null;

    public SpinBounceEffect() {
        super();
        // Setting next here makes copy() return this SpinScaleEffect2 instead of creating the
        // default PulseEffect.
        this.next = new SpinScaleEffect2();
    }

    @Override
    public final void applyWith(ThemeActor front, ThemeActor back) {
        // Sets both faces to double size; createActionWith scales them back to 1 over scale
        // seconds.
        front.frontFace.setScale(2f);
        front.backFace.setScale(2f);
    }

    /**
     * Example, scale 0.4 with back 200 wide: the rotations take 0.24, 0.24 and 0.16 s, 0.64 s in
     * all; the moves take 0.48 and 0.12 s; the scale-down takes 0.4 s; and the back face's fade
     * takes 0.08 s. The second stage ends after its longest branch, 0.64 s, and only then is the
     * back face toggled off. With front at x 300 and back at x 100 on an 800-wide screen, the
     * faces start at 900, head to 305 and then to 300.
     */
    @Override
    public final Action createActionWith(ThemeActor front, ThemeActor back) {
        // Gap the faces stop at before their final position: 5% of half the back actor's width.
        // Example: a width of 200 gives 100 × 0.05 = 5 units.
        final float displacement = (back.getWidth() / 2f) * 0.05f;
        // These positions are read when the action is built, not when it runs, and so are front's
        // positions in the move targets below.
        final float backX = back.getX(), backY = back.getY();
        // The first stage is instant. Both faces jump one screen width and height from back's
        // position, on the side where front lies on each axis, with ties counting as the lower
        // side. They tilt to -angle, and the back face is toggled on at full alpha. In the second
        // stage, both faces run in parallel: they scale back to 1 over scale, rotate to angle,
        // -angle and 0, and move to a point displacement short of front's position over 1.2 ×
        // scale, then onto it over 0.3 × scale. The back face also fades out during its last
        // rotation.
        return ActionFactory
                .sequence(
                        ActionFactory
                                .parallel(
                                        ActionFactory
                                                .parallel(
                                                        ActionFactory
                                                                .withTarget(
                                                                        front.frontFace,
                                                                        Actions.moveTo(
                                                                                backX + (((front.getX() > back.getX()) ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth())),
                                                                                backY + (((front.getY() > back.getY()) ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight())))),
                                                ActionFactory.withTarget(front.frontFace, Actions.rotateTo(-angle))),
                                        ActionFactory
                                                .parallel(
                                                        ActionFactory
                                                                .withTarget(
                                                                        front.backFace,
                                                                        Actions.moveTo(
                                                                                backX +  (((front.getX() > back.getX()) ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth())),
                                                                                backY + (((front.getY() > back.getY()) ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight())))),
                                                ActionFactory.withTarget(front.backFace, Actions.rotateTo(-angle)),
                                                ActionFactory.withTarget(front.backFace, ActionFactory.toggle(true)),
                                                ActionFactory.withTarget(front.backFace, Actions.alpha(1f)))),
                        ActionFactory
                                .parallel(
                                        ActionFactory
                                                .parallel(
                                                        ActionFactory.withTarget(front.frontFace, Actions.scaleTo(1f, 1f, scale)),
                                                        ActionFactory
                                                                .sequence(
                                                                        ActionFactory.withTarget(front.frontFace,
                                                                                Actions.rotateTo(angle, scale * swingDuration, interpolation)),
                                                                        ActionFactory.withTarget(front.frontFace,
                                                                                Actions.rotateTo(-angle, scale * returnDuration, interpolation)),
                                                                        ActionFactory.withTarget(front.frontFace,
                                                                                Actions.rotateTo(0, scale * 0.4f, interpolation))),
                                                        ActionFactory
                                                                .sequence(
                                                                        ActionFactory
                                                                                .withTarget(
                                                                                        front.frontFace,
                                                                                        Actions.moveTo(
                                                                                                front.getX()
                                                                                                        + ((front.getX() > (back.getX())) ? (displacement)
                                                                                                                : -displacement),
                                                                                                front.getY() +
                                                                                                        ((front.getY() > (back.getY())) ? (displacement)
                                                                                                                : -displacement), scale * 1.2f, secondaryInterpolation)),
                                                                        ActionFactory
                                                                                .withTarget(front.frontFace, Actions.moveTo(front.getX(),
                                                                                        front.getY(), scale * 0.3f, secondaryInterpolation)))),
                                        ActionFactory
                                                .parallel(
                                                        ActionFactory.withTarget(front.backFace, Actions.scaleTo(1f, 1f, scale)),
                                                        ActionFactory
                                                                .sequence(
                                                                        ActionFactory.withTarget(front.backFace,
                                                                                Actions.rotateTo(angle, scale * swingDuration, interpolation)),
                                                                        ActionFactory.withTarget(front.backFace,
                                                                                Actions.rotateTo(-angle, scale * returnDuration, interpolation)),
                                                                        ActionFactory
                                                                                .parallel(
                                                                                        ActionFactory.withTarget(front.backFace,
                                                                                                Actions.fadeOut(scale * 0.2f)),
                                                                                        ActionFactory.withTarget(front.backFace,
                                                                                                Actions.rotateTo(0, scale * 0.4f, interpolation)))),
                                                        ActionFactory
                                                                .sequence(
                                                                        ActionFactory
                                                                                .withTarget(
                                                                                        front.backFace,
                                                                                        Actions.moveTo(
                                                                                                front.getX() + ((front.getX() > back.getX()) ? (displacement)
                                                                                                        : -displacement),
                                                                                                front.getY()
                                                                                                        + (((front.getY() > back.getY())) ? (displacement)
                                                                                                                : -displacement), scale * 1.2f,
                                                                                                secondaryInterpolation)),
                                                                        ActionFactory
                                                                                .withTarget(front.backFace, Actions.moveTo(front.getX(),
                                                                                        front.getY(), scale * 0.3f, secondaryInterpolation))))),
                        ActionFactory.withTarget(front.backFace, ActionFactory.toggle(false)));
    }

    /**
     * The instant setup tilts both faces to -angle and toggles the back face on at full alpha.
     * Then both faces fade out and shrink to half size over scale seconds. In parallel they swing
     * through angle, -angle and 0, which lasts 1.6 × scale, so the swinging goes on after the
     * faces are transparent. Example: scale 0.4 fades in 0.4 s and swings for 0.64 s.
     */
    @Override
    public final Action createAction(ThemeActor front) {
        // The actor is hidden before both alphas are restored to 1 and the back face is toggled
        // off, so resetting the alpha does not bring it back into view. The faces stay at half
        // scale.
        return ActionFactory
                .sequence(
                        ActionFactory.withTarget(front.frontFace, Actions.rotateTo(-angle)),
                        ActionFactory.withTarget(front.backFace, Actions.rotateTo(-angle)),
                        ActionFactory.withTarget(front.backFace, ActionFactory.toggle(true)),
                        ActionFactory.withTarget(front.backFace, Actions.alpha(1f)),
                        ActionFactory
                                .parallel(
                                        ActionFactory.withTarget(front.frontFace, Actions.fadeOut(scale)),
                                        ActionFactory.withTarget(front.frontFace, Actions.scaleTo(0.5f, 0.5f, scale)),
                                        ActionFactory.withTarget(front.backFace, Actions.fadeOut(scale)),
                                        ActionFactory.withTarget(front.backFace, Actions.scaleTo(0.5f, 0.5f, scale)),
                                        ActionFactory.sequence(
                                                ActionFactory.withTarget(front.frontFace, Actions.rotateTo(angle, scale * swingDuration, interpolation)),
                                                ActionFactory.withTarget(front.frontFace,
                                                        Actions.rotateTo(-angle, scale * returnDuration, interpolation)),
                                                ActionFactory.withTarget(front.frontFace, Actions.rotateTo(0, scale * 0.4f, interpolation))),
                                        ActionFactory.sequence(
                                                ActionFactory.withTarget(front.backFace, Actions.rotateTo(angle, scale * swingDuration, interpolation)),
                                                ActionFactory.withTarget(front.backFace,
                                                        Actions.rotateTo(-angle, scale * returnDuration, interpolation)),
                                                ActionFactory.withTarget(front.backFace, Actions.rotateTo(0, scale * 0.4f, interpolation)))),
                        ActionFactory.withTarget(front, Actions.visible(false)),
                        ActionFactory.withTarget(front.backFace, ActionFactory.toggle(false)),
                        ActionFactory.withTarget(front.backFace, Actions.alpha(1f)),
                        ActionFactory.withTarget(front.frontFace, Actions.alpha(1f)));
    }

    @Override
    public final void apply2(ThemeActor front) {
    }
}
