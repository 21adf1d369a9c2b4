/*
 * Builds libGDX scene2d actions that animate a card actor's front and back faces. The two-card
 * action puts both faces of src inside dst with a 10-degree tilt and shows the back face. It then
 * fades the back face while both faces straighten, settle at scale 1 and bounce back to src's
 * position. The one-card action fades the front face while halving its size, then hides src.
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
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.toggle;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.withTarget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class CardFadeAnimation extends ScaledEffect
{
	@Override
	public final void applyWith(ThemeActor src, ThemeActor dst) 
	{	
		src.frontFace.setScale(1f);		
	}

	@Override
	public final Action createActionWith(ThemeActor src, ThemeActor dst)
	{
		// Half of dst's width. Faces go w / 2 (a quarter of dst's width) right of and above dst's
		// corner, and the y offset also uses the width: a 200-wide dst at (100, 50) puts both
		// faces at (150, 100). src.getX() and src.getY() below are read when the action is built.
		final float w = (dst.getWidth() / 2f);
		final float dx = dst.getX();
		final float dy = dst.getY();
		
		return withTarget(src, 
			sequence(
				parallel(
						withTarget(src.backFace, toggle(true)),
						withTarget(src.backFace, alpha(1)),						
						withTarget(src.frontFace, moveTo(dx + w / 2, dy + w / 2)),
						withTarget(src.backFace, moveTo(dx + w / 2, dy + w / 2)),					
						withTarget(src.frontFace, rotateTo(10)),
						withTarget(src.backFace, rotateTo(10))
				),	
				
				parallel(										
						sequence(
							withTarget(src.backFace, fadeOut(scale * 0.6f)),
							withTarget(src.backFace, toggle(false))
						),			
				
						withTarget(src.frontFace, scaleTo(1f, 1f, scale)),
						withTarget(src.frontFace, rotateTo(0, scale)),
									
						withTarget(src.backFace, scaleTo(1f, 1f, scale)),
						withTarget(src.backFace, rotateTo(0, scale)),
											
						withTarget(src.frontFace, moveTo(src.getX(), src.getY(), scale, Interpolation.bounceOut)),
						withTarget(src.backFace, moveTo(src.getX(), src.getY(), scale, Interpolation.bounceOut))	
				)										
				
			)
		);
	}

	@Override
	public final void apply2(ThemeActor src)
	{		
		
	}

	@Override
	public final Action createAction(ThemeActor src)
	{
		// The front face ends at half scale and fully transparent; the closing alpha(1) restores
		// its opacity only after src is hidden.
		return sequence(		
			parallel(
				withTarget(src.frontFace, fadeOut(scale)),
				withTarget(src.frontFace, scaleTo(0.5f, 0.5f, scale))										
			),
												
			withTarget(src, visible(false)),
			withTarget(src.frontFace, alpha(1))
		);
	}
	
	@Override
	public final float defaultScale()
	{
		return 0.4f;
	}
}
