/*
 * Defines a spin-away effect on a ThemeActor's front and back faces. createActionWith sends both
 * faces toward a point inside a target actor, then doubles their size while they rock, spin back
 * to 0 and fade, and finally resets the actor. createAction shows the actor and grows its front
 * face from the zero scale set by apply2 while it rocks. All durations are multiples of the
 * inherited scale value.
 */
package fennevio.apps.ditalix.free.animation.effects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.targeting;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.visibility;

import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class SpinAwayEffect2 extends ScaledEffect{

    /**
     * Starting tilt in degrees; -rotation * 2 gives the opposite swing of +10 that both faces use.
     */
    float rotation = -5.0f;

    @Override
    public final void applyWith(ThemeActor actor, ThemeActor target) {
        // Puts the back face at scale 1 so the exit tree's scaleTo(2f, 2f) doubles it from normal
        // size.
        actor.backFace.setScale(1f);
    }

    @Override
    public final void apply2(ThemeActor actor) {
        // Zero scale makes the front face start as a point; createAction grows it to 1 over scale.
        actor.frontFace.setScale(0,0);
    }

    @Override
    public final Action createActionWith(ThemeActor actor, ThemeActor target){
        
        // Both faces head a quarter of the way into the target over scale; a target at (100, 50)
        // sized 200 by 120 gives (150, 80). In the next parallel each face's rocking lasts 0.8 +
        // 0.6 = 1.4 times scale while the fades last scale, so the reset steps start only after
        // the rocking ends. Those steps hide the actor and the back face, set front alpha back to
        // 1 and return the actor to scale 1.
        return targeting( actor,
                sequence( targeting( actor.frontFace, rotateTo(rotation)),
                        targeting( actor.backFace, rotateTo(rotation)),
                        
                        targeting( actor.backFace, visibility(true)),
                        
                        //set alpha 1 again
                        targeting(actor.frontFace, alpha(1)),
                        targeting(actor.backFace, alpha(1)),
                        
                        sequence( parallel( targeting( actor.frontFace,  moveTo(  target.getX() + target.getWidth() / 4, target.getY() + target.getHeight() / 4, scale)),
                                targeting( actor.backFace,  moveTo( target.getX() + target.getWidth() / 4, target.getY() + target.getHeight() / 4, scale))
                             ),
                             parallel( targeting(  actor.frontFace, scaleTo(2f, 2f,  scale)),
                                targeting( actor.backFace,  scaleTo(2f, 2f, scale)),
                                sequence(
                                     targeting( actor.frontFace, rotateTo(-rotation * 2, scale * 0.8f)),
                                     targeting( actor.frontFace, rotateTo(0, scale * 0.6f))
                                ),
                                sequence(
                                     targeting( actor.backFace, rotateTo(-rotation * 2, scale * 0.8f)),
                                     targeting( actor.backFace, rotateTo(0, scale * 0.6f))
                                ),
                                //fade out
                                targeting( actor.frontFace,  fadeOut(scale)),
                                targeting( actor.backFace,  fadeOut(scale))
                             )
                        ),
                    //set complete
                    targeting(actor,visible(false)),
                    targeting(actor.frontFace,  alpha(1)),
                    targeting(actor.backFace,  visibility(false)),
                    targeting(actor, scaleTo(1.0f,1.0f))
                    
           )
         );
    }

    @Override
    public final Action createAction(ThemeActor actor) {
        // Unlike createActionWith, this tree is not wrapped in targeting on the actor; each step
        // names its own target. The actor is shown first and the face tilted to -5 at once, then
        // scaling to 1 over scale runs beside a 1.4 times scale swing to +10 and back to 0.
        return sequence(
                targeting(actor, visible(true)),
                parallel(targeting( actor.frontFace, rotateTo(rotation ))),
                parallel( sequence( //rotate
                        targeting(actor.frontFace, rotateTo(-rotation * 2, scale * 0.8f)),
                        targeting( actor.frontFace, rotateTo(0, scale * 0.6f))
                   ), //scale to 1
                   targeting(actor.frontFace, scaleTo(1f,1f, scale))
                   )
                );
    }
}
