/*
 * Runs a two-face spin. The paired form tilts both faces and shows the back face, slides them one
 * screen width right, then zooms, wobbles and fades them before hiding and resetting the actor.
 * The single form brings the half-scale faces in from one screen width left, then swings them back
 * to the actor's spot at full size while the back face fades. Both forms read positions and the
 * screen width when the action is built.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.action;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.toggle;

public final class SpinAwayEffect3 extends ScaledEffect {
    /**
     * Tilt in degrees used by both forms; -angle*2 gives the opposite 10-degree swing.
     */
    float angle = -5f;

    @Override public final void applyWith(ThemeActor via, ThemeActor  target) {
        via.backFace.setScale(1f);
    }

    @Override
    public final Action createActionWith(ThemeActor via, ThemeActor  target) {
        final float width = target.getWidth();
        // Slide duration is random between half and twice scale, e.g. 0.3 to 1.2 s at scale 0.6,
        // so each built action can run a different length.
        float time = MathUtils.random(scale/2f, scale*2);
        // First both faces are tilted and set to full alpha instantly, with the back face toggled
        // on. Then they slide right by Gdx.graphics.getWidth() over time. Next, over scale, both
        // double in size while rotating to 10 degrees for 0.8 of scale, then return to 0 while
        // fading out in the last 0.2. Finally the actor is hidden, scaled to 1, its back face
        // toggled off and its front alpha restored to 1.
        return action(via, sequence(
                parallel(
                        action(via.frontFace, Actions.rotateTo(angle)),
                        action(via.frontFace, Actions.alpha(1f))
                ),
                parallel(
                        action(via.backFace, Actions.rotateTo(angle)),
                        action(via.backFace, toggle(true)),
                        action(via.backFace, Actions.alpha(1f))
                ),
                sequence(
                        parallel(
                                action(via.frontFace, Actions.moveTo(via.getX() + Gdx.graphics.getWidth(), via.getY(), time)),
                                action(via.backFace, Actions.moveTo(via.getX() + Gdx.graphics.getWidth(), via.getY(), time))
                        ),
                        parallel(
                                action(via.frontFace, Actions.scaleTo(2f, 2f, scale)),
                                action(via.backFace, Actions.scaleTo(2f, 2f, scale)),
                                sequence(
                                        parallel(
                                                action(via.frontFace, Actions.rotateTo(-angle*2f, scale*0.8f)),
                                                action(via.backFace, Actions.rotateTo(-angle*2f, scale*0.8f))
                                        ),
                                        parallel(
                                                parallel(
                                                        action(via.backFace, Actions.fadeOut(scale*0.2f)),
                                                        action(via.backFace, Actions.rotateTo(0f, scale*0.2f))
                                                ),
                                                parallel(
                                                        action(via.frontFace, Actions.fadeOut(scale*0.2f)),
                                                        action(via.frontFace, Actions.rotateTo(0f, scale*0.2f))
                                                )
                                        )
                                )
                        )
                ),
                action(via, Actions.visible(false)),
                action(via, Actions.scaleTo(1f, 1f)),
                action(via.backFace, toggle(false)),
                action(via.frontFace, Actions.alpha(1f))
        ));
    }

    /**
     * Half-scale start that createAction grows back to 1 over scale.
     */
    @Override public final void apply2(ThemeActor actor) {
        actor.frontFace.setScale(0.5f, 0.5f);
        actor.backFace.setScale(0.5f, 0.5f);
    }

    @Override public final Action createAction(ThemeActor actor) {
        // One screen width left of the actor is the off-screen start for both faces; their start y
        // is raised by a quarter of the actor's height.
        float endX = actor.getX() - Gdx.graphics.getWidth();
        // Faces are placed and tilted, then the actor is shown. Both faces slide to an offset of a
        // quarter width times 1.1 on each axis (27.5 for width 100) over scale*scale, 0.36 s at
        // scale 0.6. Over scale they then return to the actor's position at full size while the
        // back face fades out. Meanwhile both rotate to 10 degrees for 0.6 of scale and back to 0
        // for 0.2.
        return action(actor, sequence(
                parallel(
                        action(actor.backFace, toggle(true)),
                        action(actor.backFace, Actions.alpha(1f)),
                        action(actor.backFace, Actions.rotateTo(angle)),
                        action(actor.backFace, Actions.moveTo(endX, actor.getY()+actor.getHeight()/4f)),
                        action(actor.frontFace, Actions.rotateTo(angle)),
                        action(actor.frontFace, Actions.moveTo(endX, actor.getY()+actor.getHeight()/4f))
                ),
                action(actor, Actions.visible(true)),
                parallel(
                        action(actor.frontFace, Actions.moveTo(
                                actor.getX() + actor.getWidth()/4f*1.1f,
                                actor.getY() + actor.getWidth()/4f*1.1f,
                                scale*scale
                        )),
                        action(actor.backFace, Actions.moveTo(
                                actor.getX() + actor.getWidth()/4f*1.1f,
                                actor.getY() + actor.getWidth()/4f*1.1f,
                                scale*scale
                        ))
                ),
                parallel(
                        action(actor.backFace, Actions.fadeOut(scale)),
                        sequence(
                                action(actor.backFace, Actions.rotateTo(-angle*2f, scale*.6f)),
                                action(actor.backFace, Actions.rotateTo(0f, scale*.2f))

                        ),
                        sequence(
                                action(actor.frontFace, Actions.rotateTo(-angle*2f, scale*.6f)),
                                action(actor.frontFace, Actions.rotateTo(0f, scale*.2f))

                        ),
                        action(actor.backFace, Actions.moveTo(actor.getX(), actor.getY(), scale)),
                        action(actor.backFace, Actions.scaleTo(1f, 1f, scale)),
                        action(actor.frontFace, Actions.moveTo(actor.getX(), actor.getY(), scale)),
                        action(actor.frontFace, Actions.scaleTo(1f, 1f, scale))
                ),
                action(actor.backFace, toggle(false))


        ));
    }
}
