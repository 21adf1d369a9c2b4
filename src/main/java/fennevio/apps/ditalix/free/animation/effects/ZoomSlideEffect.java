/*
 * Drives a zoom-and-wobble effect on a ThemeActor's two faces. createActionWith jumps both faces a
 * screen width and height past the target, then shrinks them from the double scale set in
 * applyWith back to 1 while they swing and slide home to the actor's own position with a small
 * overshoot, the back face fading as it settles. createAction instead fades and halves both faces
 * in place with the same swing and then hides the actor. The swings share the angle, the two
 * duration factors and the pow2 easing held in fields, all timed as multiples of the inherited
 * scale.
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
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class ZoomSlideEffect  extends ScaledEffect{
    
    /**
     * Swing amplitude in degrees; the faces start at -angle (+5), then pass through angle (-5) and
     * -angle again before coming to rest at 0.
     */
    float angle = -5.0f;
    
    /**
     * Fractions of scale for the first two swing legs; with the fixed 0.4 for the last leg, a full
     * swing lasts 0.6 + 0.6 + 0.4 = 1.6 times scale, longer than the scale-long fades and size
     * changes it runs beside.
     */
    float firstDuration = 0.6f;
    float secondDuration = 0.6f;
    
    /**
     * pow2 eases every rotation leg in and out. moveInterpolation stays null, which libGDX
     * temporal actions treat as linear, so the slide steps move at constant speed.
     */
    Interpolation interpolation = Interpolation.pow2;
    Interpolation moveInterpolation = null;
    @Override
    public final void applyWith(ThemeActor actor, ThemeActor target) {
        // Both faces start at double size so the tree from createActionWith can shrink them to 1
        // over scale.
        actor.frontFace.setScale(2);
        actor.backFace.setScale(2);
    }

    /**
     * Nothing is prepared here; createAction's tree sets rotation, visibility and alpha itself
     * before animating.
     */
    @Override
    public final void apply2(ThemeActor actor) {
    }

    @Override
    public final Action createActionWith(ThemeActor actor, ThemeActor target) {
        
        //bounce offset
        float max = target.getWidth() / 2 * 0.05f;
        // The overshoot max is 5% of half the target width, for example 5 for a 200-wide target.
        // The target's corner is copied here once, and the actor's own x and y are likewise read
        // while the tree is built, so later moves of either do not change where the faces go.
        float targetX = target.getX();
        float targetY = target.getY();
        
        // Per axis the overshoot points away from the target: with actor x 300, target x 100 and
        // max 5, a face slides to 305 over 1.2 * scale and then back to 300 over 0.3 * scale; an
        // actor at or left of the target gets 295. The front face ends visible and at rest, while
        // only the back face fades over 0.2 * scale during its last rotation and is then hidden by
        // the final step.
        return sequence( 

                   parallel( //place stuff outside the screen
                      parallel( targeting(actor.frontFace, moveTo( targetX + Gdx.graphics.getWidth(), targetY + Gdx.graphics.getHeight())),
                         targeting( actor.frontFace, rotateTo(-angle) )
                        ),
                      parallel( targeting( actor.backFace, moveTo(targetX + Gdx.graphics.getWidth(), targetY + Gdx.graphics.getHeight())),
                         targeting(actor.backFace, rotateTo(-angle)),
                         targeting(actor.backFace, visibility(true)),
                         targeting(actor.backFace, alpha(1))
                        )
                    ),
                   parallel( //then bounce back into place
                      
                      parallel( targeting( actor.frontFace, scaleTo( 1, 1, scale)),
                         sequence(targeting(actor.frontFace, rotateTo( angle, scale * firstDuration, interpolation)),
                           targeting(actor.frontFace, rotateTo( -angle, scale * secondDuration, interpolation)),
                           targeting(actor.frontFace, rotateTo( 0, scale * 0.4f, interpolation))
                        ),
                        sequence(targeting(actor.frontFace, moveTo(actor.getX() + (actor.getX() > target.getX() ? max : -max) , actor.getY() + ( actor.getY() > target.getY() ? max : -max), scale * 1.2f, moveInterpolation)),
                          targeting(actor.frontFace, moveTo(actor.getX(), actor.getY(), scale * 0.3f, moveInterpolation))
                         )
                        ),
                      parallel( targeting( actor.backFace, scaleTo(1, 1, scale)),
                         sequence(targeting(actor.backFace, rotateTo(angle, scale * firstDuration, interpolation)),
                           targeting(actor.backFace, rotateTo(-angle, scale * secondDuration, interpolation)),
                           parallel( targeting(actor.backFace, fadeOut(scale * 0.2f)), targeting(actor.backFace, rotateTo(0, scale * 0.4f, interpolation)))
                        ),
                        sequence(targeting(actor.backFace, moveTo(actor.getX() + (actor.getX() > target.getX() ? max : -max) , actor.getY() + ( actor.getY() > target.getY() ? max : -max), scale * 1.2f, moveInterpolation)),
                          targeting(actor.backFace, moveTo(actor.getX(), actor.getY(), scale * 0.3f, moveInterpolation))
                         )
                        )
                     
                   ),
                   targeting( actor.backFace, visibility(false)))
                   ;
    }

    @Override
    public final Action createAction(ThemeActor actor) {
        actor.getWidth();
        Gdx.graphics.getWidth();
        actor.getX();
        actor.getWidth();
        actor.getY();
        
        // Both faces fade to 0 and shrink to half size over scale while repeating the 1.6 times
        // scale swing, so the closing steps wait for the swing to finish. Those steps hide the
        // actor and the back face and set front alpha back to 1 so the front face is opaque when
        // the actor is next shown.
        return sequence( //rotate
                   targeting( actor.frontFace, rotateTo(-angle)),
                   //make back visible
                   targeting(actor.backFace, visibility(true)),
                   targeting(actor.backFace, alpha(1)),
                   parallel(
                     targeting(actor.frontFace, fadeOut(scale)),
                     targeting(actor.backFace, fadeOut(scale)),
                     //change size
                     targeting( actor.frontFace, scaleTo( 0.5f, 0.5f, scale)),
                     targeting( actor.backFace, scaleTo( 0.5f, 0.5f, scale)),
                     //repeat zoom effect
                     sequence(targeting(actor.frontFace, rotateTo( angle, scale * firstDuration, interpolation)),
                       targeting(actor.frontFace, rotateTo( -angle, scale * secondDuration, interpolation)),
                       targeting(actor.frontFace, rotateTo( 0, scale * 0.4f, interpolation))
                     ),
                     sequence(targeting(actor.backFace, rotateTo(angle, scale * firstDuration,interpolation)),
                       targeting(actor.backFace, rotateTo(-angle, scale * secondDuration,interpolation)),
                       targeting(actor.backFace, rotateTo(0, scale * 0.4f,interpolation))
                     )),
                    //complete
                    targeting(actor,  visible(false)),
                    targeting( actor.backFace, visibility(false)),
                    targeting( actor.frontFace, alpha(1))
              );
    }

}
