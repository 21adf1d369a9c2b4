/*
 * Builds scene2d actions and starting scales for an effect on ThemeActor faces, with the inherited
 * scale field as each timed action's duration. createActionWith shrinks one actor's faces while
 * sliding them away from a second actor and fading the back face, then hides the first actor.
 * createAction starts an actor's faces tilted and offset, then swings, moves and grows them back
 * into place. applyWith and apply2 fix the scales these actions start from, so they need to run
 * before the stage first acts on the action.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actors.ThemeActor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.*;

public final class ScatterAction extends ScaledEffect
{
	/**
	 * Starting tilt in degrees for createAction. Its doubled negation, 10, is the angle the faces
	 * swing to before settling at 0.
	 */
	float angle = -5.0f;
	
	@Override
	public final void applyWith( ThemeActor actor, ThemeActor withActor )
	{
		// Full scale gives the back face a starting size for the scaleTo(0, 0) in createActionWith
		// to shrink from.
		actor.backFace.setScale( 1.0f );
	}
	
	@Override
	public final Action createActionWith( ThemeActor actor, ThemeActor withActor )
	{
		final float offset = withActor.getWidth() / 2.0f;
		final float cntrX = withActor.getX();
		final float cntrY = withActor.getY();
		// Example: withActor at (0, 0), 60 by 60, gives offset 30. A 30-wide piece at x 30 meets 0
		// + 30, so it gets +30 and heads for 0 + 15 + 30 = 45. One at x 0 gets -30 and heads for
		// -15.
		final float offsetX = actor.getX() >= cntrX + actor.getWidth() ? offset : -offset;
		final float offsetY = actor.getY() >= cntrY + actor.getHeight() ? offset : -offset;
		
		
		return withTarget( actor, sequence( parallel( withTarget(  actor.backFace, toggle( true ) ), withTarget( actor.backFace, alpha( 1f ) ) ), 
											parallel( withTarget( actor.backFace, fadeOut( scale * 0.6f ) ),
													  withTarget( actor.backFace, Actions.scaleTo( 0f,0f, scale )),
													  withTarget( actor.frontFace, Actions.scaleTo( 0f,0f, scale )),
													  withTarget( actor.frontFace, Actions.moveTo( withActor.getX() + withActor.getWidth() / 4.0f + offsetX, withActor.getY() + withActor.getHeight() / 4.0f + offsetY, scale )),
													  withTarget( actor.backFace, moveTo( withActor.getX() + withActor.getWidth() / 4.0f + offsetX, withActor.getY() + withActor.getHeight() / 4.0f + offsetY, scale ))),
											withTarget( actor, visible( false )),
											withTarget( actor.backFace, toggle( false )),
											withTarget( actor, Actions.scaleTo( 1f, 1f ) )
						));
	}
	
	@Override
	public final void apply2( ThemeActor actor )
	{
		// Half scale is the size that the timed scaleTo(1, 1) in createAction grows the faces
		// from.
		actor.frontFace.setScale( 0.5f, 0.5f );
		actor.backFace .setScale( 0.5f, 0.5f );
	}
	
	@Override
	public final Action createAction( ThemeActor actor )
	{
		// The untimed rotateTo and moveTo calls snap the faces to -5 degrees and add a quarter of
		// the actor's size to their x and y before the actor is shown. For example, an 80 by 80
		// actor gets 20 added to each. In the parallel step each face turns to 10 degrees over 0.8
		// of scale, then back to 0 over 0.6 of scale. That makes the step last 1.4 times scale,
		// longer than the moves, fade and growth, and only then is the back face toggled off.
		return sequence( 	withTarget( actor.frontFace, rotateTo( angle )),
						 	withTarget( actor.frontFace, moveTo( actor.getX() + actor.getWidth() / 4.0f, actor.getY() + actor.getHeight() / 4.0f)),
						 	withTarget( actor.backFace, rotateTo( angle )),
							withTarget( actor.backFace, moveTo( actor.getX() + actor.getWidth() / 4.0f, actor.getY() + actor.getHeight() / 4.0f)),
							withTarget( actor, visible(true) ),
							withTarget( actor.backFace, toggle( true )),
							withTarget( actor.backFace, alpha( 1f ) ),
							parallel(   sequence( withTarget( actor.frontFace, rotateTo( 2.0f * -angle, scale*0.8f)),
											  	  withTarget( actor.frontFace, rotateTo( 0.0f, scale*0.6f))),
										sequence( withTarget( actor.backFace, rotateTo( 2.0f * -angle, scale*0.8f)),
												  withTarget( actor.backFace, rotateTo( 0.0f, scale*0.6f))),
										withTarget( actor.backFace, fadeOut( scale*0.8f )),
										withTarget( actor.frontFace,   moveTo( actor.getX(), actor.getY(), scale )),
										withTarget( actor.backFace, moveTo( actor.getX(), actor.getY(), scale )),
										withTarget( actor.backFace, Actions.scaleTo( 1f,1f, scale )),
										withTarget( actor.frontFace, Actions.scaleTo( 1f,1f, scale ))),
							withTarget( actor.backFace, toggle( false ))
							);
	}
}
