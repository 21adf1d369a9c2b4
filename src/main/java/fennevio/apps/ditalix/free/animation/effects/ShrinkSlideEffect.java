/*
 * Builds the scene2d action trees for a card-style effect on a ThemeActor with a front and back
 * face. createActionWith flings both faces a full screen away from a target while they grow, tilt
 * and fade, and createAction slides the front face in from the right and settles it at the actor's
 * spot. Positions, the screen size and the inherited scale, used as the base duration, are read
 * when each tree is built, so a tree keeps the layout of that moment. applyWith and apply2 set the
 * starting face scales these trees animate from.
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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class ShrinkSlideEffect extends ScaledEffect{
    
    /**
     * Tilt in degrees; the instant rotations use it as is (-5), and the swinging steps use -angle
     * * 2, that is +10, so each swing crosses 15 degrees.
     */
    float angle = -5f;
    
    @Override
    public final void applyWith(ThemeActor actor, ThemeActor target) {
        // Puts the back face at normal size so the exit tree's growth to scale 2 doubles it from
        // 1.
        actor.backFace.setScale(1);
    }

    @Override
    public final void apply2(ThemeActor actor) {
        // The front face starts at half size; createAction's last parallel step grows it back to 1
        // over scale while it slides home.
        actor.frontFace.setScale(0.5f,0.5f);    
    }

    @Override
    public final Action createActionWith(ThemeActor actor, ThemeActor target) {
        
        target.getWidth();
        // Direction is chosen per axis by comparing the actor with the target: with screen width
        // 800, actor x 300 and target x 100, both faces move to 1100 over scale, and with actor x
        // 50 they go to -750; equal coordinates take the minus branch. The grow-and-swing phase
        // also lasts scale, since its 0.8 and 0.2 rotation parts add up to 1. The closing steps
        // hide the actor, return it to scale 1, hide the back face and set front alpha to 1 so the
        // front face is opaque when the actor is next shown.
        return targeting(  actor, sequence(
                    parallel( 
                     targeting( actor.frontFace, rotateTo(angle) ),
                     targeting( actor.frontFace, alpha(1))
                    ),
                    parallel( 
                       targeting( actor.backFace, rotateTo(angle)),
                       targeting(actor.backFace, visibility(true)),
                       targeting(actor.backFace, alpha(1))
                     ),
                   sequence(parallel(
                      targeting( actor.frontFace, moveTo(actor.getX() + (actor.getX() > target.getX() ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()) , 
                                                 actor.getY() + (actor.getY() > target.getY() ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight()), scale)
                        ),
                      targeting(actor.backFace, moveTo(actor.getX() + (actor.getX() > target.getX() ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()) , 
                                               actor.getY() + (actor.getY() > target.getY() ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight()) , scale
                                     ))
                      ),
                      parallel(
                              targeting( actor.frontFace, scaleTo(2f,2f,scale)),
                              targeting(actor.backFace, scaleTo(2f,2f,scale)),
                              sequence(
                                parallel( targeting(actor.frontFace, rotateTo(-angle* 2, scale * 0.8f)), targeting(actor.backFace, rotateTo(-angle* 2, scale * 0.8f))),
                                parallel( parallel(targeting( actor.backFace, fadeOut(scale * 0.2f)), targeting( actor.backFace, rotateTo(0, scale * 0.2f))),
                                   parallel(targeting( actor.frontFace, fadeOut(scale * 0.2f)), targeting(actor.frontFace, rotateTo(0, scale * 0.2f)))
                                )
                              )
                              
                      )
                   ),
                   //set complete
                   targeting(actor,  visible(false)),
                   targeting(actor,scaleTo(1f,1f)),
                   targeting(actor.backFace, visibility(false)),
                   targeting(actor.frontFace, alpha(1)
                   )
             ));
    }

    /**
     * The front face is tilted and jumped off-screen to the right, and the actor becomes visible
     * only once the face is already there. The face then slides to an overshoot point and finally
     * settles on the actor's own x and y while rotating to 0 and growing to scale 1.
     */
    @Override
    public final Action createAction(ThemeActor actor) {
        
        // One screen width right of the actor's x; the front face jumps there instantly. The
        // overshoot point adds (width / 4) * 1.1 to both x and y, for example 55 for a 200-wide
        // actor, and is reached over 0.4 * scale before the final settle of length scale.
        float max = actor.getX() + Gdx.graphics.getWidth();
        
        return targeting(actor,
                    sequence(parallel( 
                           targeting( actor.frontFace, rotateTo(angle)),
                           targeting(actor.frontFace, moveTo(max, actor.getY() + actor.getHeight() / 4 ))
                        ),
                        targeting( actor, visible(true) ),
                        targeting(  actor.frontFace, moveTo(actor.getX() + (actor.getWidth() / 4 ) * 1.1f, actor.getY() + (actor.getWidth() / 4) * 1.1f, scale * 0.4f)),
                        parallel(
                           sequence( targeting(actor.frontFace, rotateTo(-angle * 2, scale * 0.8f)), 
                              targeting(actor.frontFace, rotateTo(0, scale * 0.2f))
                           ),
                           targeting( actor.frontFace,  moveTo(actor.getX(), actor.getY() , scale)),
                           targeting(actor.frontFace, scaleTo(1f, 1f, scale))
                        )
                   ));
    }
}
