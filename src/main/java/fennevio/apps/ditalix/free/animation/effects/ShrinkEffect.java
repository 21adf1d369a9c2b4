/*
 * Builds scene2d actions that tilt, swing and fade both faces of a ThemeActor. createActionWith
 * sends the faces a full screen away from a second actor, then enlarges them while they swing and
 * fade out, and finally hides the actor. createAction shows the actor and grows the faces to full
 * size while the back face fades. Every timed step is a fraction of the inherited scale, so
 * update() has to run before an action is built: an unset float field is 0, and every timed step
 * would then end at once. applyWith and apply2 only set face scales.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ShrinkEffect extends ScaledEffect {
    /**
     * Base tilt in degrees. Swings target -angle * 2, which is 10 degrees for the default of -5,
     * before settling back to 0.
     */
    float angle = -5f;
    @Override
    public final void applyWith(ThemeActor front, ThemeActor back) {
            // Only the back face's scale is set; the front face keeps whatever scale it already
            // has.
            front.backFace.setScale(1f);

    }

    /**
     * The move target is computed once, from the positions of front and back when the action is
     * built. On each axis it gains a full screen dimension when front lies beyond back and loses
     * it otherwise, ties included. Example: front at x 300 and back at x 100 on an 800-wide screen
     * give a target x of 1100, while front at 100 and back at 300 give -700.
     */
    @Override
    public final Action createActionWith(ThemeActor front, ThemeActor back) {
        // The stages run in order. First the faces snap to the base tilt at full alpha, with the
        // back face toggled on, since calls without a duration act at once. Both faces then move
        // away over scale seconds. Next they grow to double size over scale seconds while, in
        // parallel, they swing to 10 degrees over 0.8 × scale, then fade out and return to 0 over
        // 0.2 × scale, so these branches end together. Finally the actor is hidden, its scale is
        // reset to 1, the back face is toggled off and the front alpha is restored. Example, scale
        // 0.4: move 0.4 s, swing 0.32 s, fade 0.08 s, about 0.8 s in all.
        return ActionFactory
                .withTarget(
                        front,
                        ActionFactory
                                .sequence(ActionFactory
                                        .parallel(
                                                ActionFactory.withTarget(front.frontFace, Actions.rotateTo(angle)),
                                                ActionFactory.withTarget(front.frontFace, Actions.alpha(1f))),
                                        ActionFactory
                                                .parallel(
                                                        ActionFactory.withTarget(front.backFace, Actions.rotateTo(angle)),
                                                        ActionFactory.withTarget(front.backFace, ActionFactory.toggle(true)),
                                                        ActionFactory.withTarget(front.backFace, Actions.alpha(1f))),
                                        ActionFactory
                                                .sequence(
                                                        ActionFactory
                                                                .parallel(
                                                                        ActionFactory
                                                                                .withTarget(front.frontFace,
                                                                                        Actions.moveTo(front.getX()
                                                                                                        + (((front.getX() > back.getX()) ? Gdx.graphics.getWidth()
                                                                                                                : -Gdx.graphics.getWidth())),
                                                                                                front.getY()
                                                                                                        + ((front.getY() > back.getY())
                                                                                                                ? Gdx.graphics.getHeight()
                                                                                                                : -Gdx.graphics.getHeight()),
                                                                                                scale)),
                                                                        ActionFactory
                                                                                .withTarget(front.backFace,
                                                                                        Actions.moveTo(front.getX()
                                                                                                        + (((front.getX() > back.getX()) ? Gdx.graphics.getWidth()
                                                                                                                : -Gdx.graphics.getWidth())),
                                                                                                front.getY()
                                                                                                        + ((front.getY() > back.getY())
                                                                                                                ? Gdx.graphics.getHeight()
                                                                                                                : -Gdx.graphics.getHeight()),
                                                                                                scale))),
                                                ActionFactory
                                                        .parallel(
                                                                ActionFactory.withTarget(front.frontFace, Actions.scaleTo(2f, 2f, scale)),
                                                                ActionFactory.withTarget(front.backFace, Actions.scaleTo(2f, 2f, scale)),
                                                                ActionFactory
                                                                        .sequence(
                                                                                ActionFactory.parallel(
                                                                                        ActionFactory.withTarget(front.frontFace,
                                                                                                Actions.rotateTo(-angle * 2f, scale * 0.8f)),
                                                                                        ActionFactory.withTarget(front.backFace,
                                                                                                Actions.rotateTo(-angle * 2f, scale * 0.8f))),
                                                                                ActionFactory
                                                                                        .parallel(
                                                                                                ActionFactory
                                                                                                        .parallel(ActionFactory.withTarget(
                                                                                                                front.backFace, Actions.fadeOut(scale * 0.2f)),
                                                                                                                ActionFactory.withTarget(
                                                                                                                        front.backFace, Actions.rotateTo(0, scale * 0.2f))),
                                                                                                ActionFactory.parallel(
                                                                                                        ActionFactory.withTarget(
                                                                                                                front.frontFace, Actions.fadeOut(scale * 0.2f)),
                                                                                                        ActionFactory.withTarget(
                                                                                                                front.frontFace, Actions.rotateTo(0, scale * 0.2f)))))
                                                )),
                                        ActionFactory.withTarget(front, Actions.visible(false)),
                                        ActionFactory.withTarget(front, Actions.scaleTo(1f, 1f)),
                                        ActionFactory.withTarget(front.backFace, ActionFactory.toggle(false)),
                                        ActionFactory.withTarget(front.frontFace, Actions.alpha(1f))));
    }

    /**
     * Halves both face scales. If this is applied before createAction runs, that action's
     * scaleTo(1f, 1f, scale) grows the faces from half size to full size.
     */
    @Override
    public final void apply2(ThemeActor front) {
        front.frontFace.setScale(0.5f, 0.5f);
        front.backFace.setScale(0.5f, 0.5f);
    }

    /**
     * After the instant setup, five branches run in parallel, and each lasts scale seconds because
     * the swings take 0.8 × scale plus 0.2 × scale. Only the back face fades out. Example: scale
     * 0.4 gives 0.32 s to reach 10 degrees, 0.08 s back to 0, and 0.4 s overall.
     */
    @Override
    public final Action createAction(ThemeActor front) {
        // The back face is toggled on at full alpha and both faces take the base tilt before the
        // actor is made visible. At the end the back face is toggled off and its alpha is reset to
        // 1, ready for the next run.
        return ActionFactory
                .withTarget(
                        front,
                        ActionFactory
                                .sequence(
                                        ActionFactory.parallel(ActionFactory.withTarget(front.backFace, ActionFactory.toggle(true)),
                                                ActionFactory.withTarget(front.backFace, Actions.alpha(1f)),
                                                ActionFactory.withTarget(front.backFace, Actions.rotateTo(angle)),
                                                ActionFactory.withTarget(front.frontFace, Actions.rotateTo(angle))), ActionFactory
                                                .withTarget(front, Actions.visible(true)),
                                        ActionFactory
                                                .parallel(
                                                        ActionFactory.withTarget(front.backFace, Actions.fadeOut(scale)),
                                                        ActionFactory
                                                                .sequence(
                                                                        ActionFactory.withTarget(front.frontFace,
                                                                                Actions.rotateTo(-angle * 2f, scale * 0.8f)), ActionFactory
                                                                                .withTarget(front.frontFace, Actions.rotateTo(0, scale * 0.2f))),
                                                        ActionFactory.withTarget(front.frontFace, Actions.scaleTo(1f, 1f, scale)),
                                                        ActionFactory
                                                                .sequence(
                                                                        ActionFactory.withTarget(front.backFace,
                                                                                Actions.rotateTo(-angle * 2f, scale * 0.8f)),
                                                                        ActionFactory.withTarget(front.backFace, Actions.rotateTo(0, scale * 0.2f))),
                                                        ActionFactory.withTarget(front.backFace, Actions.scaleTo(1f, 1f, scale))),
                                        ActionFactory.withTarget(front.backFace, ActionFactory.toggle(false)),
                                        ActionFactory.withTarget(front.backFace, Actions.alpha(1f))));
    }
}
