/*
 * Builds scene2d actions and starting scales for an effect on ThemeActor faces, passing the
 * inherited scale field as each timed action's duration. createActionWith shrinks one actor's
 * faces to nothing and slides them away from a second actor while the back face fades, then hides
 * the first actor. createAction grows an actor's faces back to full size in place while its back
 * face fades. applyWith and apply2 set the scales these actions start from, so they take effect
 * when called before the stage first acts on the action.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actors.ThemeActor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.*;

public final class GatherAction extends ScaledEffect
{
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
		// Example: withActor at (100, 100), 80 wide and high, gives offset 40. A 40-wide piece at
		// x 140 is at or past 100 + 40, so it gets +40 and heads for x 100 + 20 + 40 = 160. One at
		// x 100 gets -40 and heads for 80. The y offset is chosen the same way from the heights
		// but still uses withActor's width.
		final float offsetX = actor.getX() >= cntrX + actor.getWidth() ? offset : -offset;
		final float offsetY = actor.getY() >= cntrY + actor.getHeight() ? offset : -offset;
		
		// The fade lasts 0.6 of scale against the full scale of the moves and shrinks, so the back
		// face is gone before they end. The final untimed scaleTo returns the now hidden actor to
		// scale 1.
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
		// Half scale is where the timed scaleTo(1, 1) in createAction starts growing both faces
		// from.
		actor.frontFace.setScale( 0.5f, 0.5f );
		actor.backFace .setScale( 0.5f, 0.5f );
	}
	
	@Override
	public final Action createAction( ThemeActor actor )
	{
		// Both faces snap to the actor's own position, and the timed moveTo aims at that same
		// point, so the faces only grow and fade.
		return sequence( 	withTarget( actor.frontFace, moveTo( actor.getX() , actor.getY() )),
							withTarget( actor.backFace, moveTo( actor.getX() , actor.getY() )),
							withTarget( actor, visible(true) ),
							withTarget( actor.backFace, toggle( true )),
							withTarget( actor.backFace, alpha( 1f ) ),
							parallel(   withTarget( actor.backFace, fadeOut( scale*0.8f )),
										withTarget( actor.frontFace,   moveTo( actor.getX(), actor.getY(), scale )),
										withTarget( actor.backFace, moveTo( actor.getX(), actor.getY(), scale )),
										withTarget( actor.backFace, Actions.scaleTo( 1f,1f, scale )),
										withTarget( actor.frontFace, Actions.scaleTo( 1f,1f, scale ))),
							withTarget( actor.backFace, toggle( false ))
							);
	}
}
