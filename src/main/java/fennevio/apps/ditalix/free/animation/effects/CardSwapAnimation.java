/*
 * Builds libGDX scene2d actions for a card actor whose two faces turn in three swings, timed as
 * fractions of the inherited scale. The two-card action snaps both faces into dst tilted and shows
 * the back face. It then shrinks them from double size to 1 while they glide past src's position,
 * away from dst, and settle on it, with the back face fading at the end. The one-card action tilts
 * both faces and sends them one screen width to the left. While they go, they fade and shrink to
 * half, then src is hidden.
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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class CardSwapAnimation extends ScaledEffect
{
	float rotationAngle = -5;

	/**
	 * Fractions of scale for the first two swings; with the final 0.4 the turning takes 1.6 *
	 * scale, the longest branch of each parallel group.
	 */
	float firstTurnTime = 0.6f;
	float secondTurnTime = 0.6f;
	
	Interpolation turnInterpolation = Interpolation.pow2;
	/**
	 * Null leaves the moves linear, since libGDX temporal actions skip a null interpolation.
	 */
	Interpolation moveInterpolation = null;
		
	@Override
	public final void applyWith(ThemeActor src, ThemeActor dst) 
	{		
		// createActionWith shrinks both faces from this doubled size to 1 over one scale.
		src.frontFace.setScale(2f);
		src.backFace.setScale(2f);		
	}

	@Override
	public final Action createActionWith(ThemeActor src, ThemeActor dst)
	{
		final float w = (dst.getWidth() / 2f);
		// m is 2.5% of dst's width: for a 200-wide dst, w is 100 and m is 5. Each face first jumps
		// a quarter of dst's width inside its corner. Over 1.2 * scale it glides to src's position
		// pushed m further from dst on each axis, then settles on src over 0.3 * scale.
		final float m = w * 0.05f;
		final float dx = dst.getX();
		final float dy = dst.getY();
		
		// The back face turns like the front, but its last 0.4 * scale straightening runs
		// alongside a 0.2 * scale fade, so it is transparent before being toggled off.
		return sequence(
				parallel(
				parallel(
					withTarget(src.frontFace, moveTo(dx + w / 2, dy + w / 2)),
					withTarget(src.frontFace, rotateTo(-rotationAngle))
				),
				
				parallel(
					withTarget(src.backFace, moveTo(dx + w / 2, dy + w / 2)),
					withTarget(src.backFace, rotateTo(-rotationAngle)),
					withTarget(src.backFace, toggle(true)),
					withTarget(src.backFace, alpha(1))
				)
				
			),
			
			parallel(
				parallel(
					withTarget(src.frontFace, scaleTo(1f, 1f, scale)),
					
					sequence(
						withTarget(src.frontFace, rotateTo(rotationAngle, scale * firstTurnTime, turnInterpolation)),
						withTarget(src.frontFace, rotateTo(-rotationAngle, scale * secondTurnTime, turnInterpolation)),
						withTarget(src.frontFace, rotateTo(0, scale * 0.4f, turnInterpolation))
					),
					
					sequence(
						withTarget(src.frontFace, moveTo(src.getX() + ((src.getX() > dst.getX()) ? m : -m), src.getY() + ((src.getY() > dst.getY()) ? m : -m), scale * 1.2f, moveInterpolation)),
						withTarget(src.frontFace, moveTo(src.getX(), src.getY(), scale * 0.3f, moveInterpolation))
					)
				),
				
				parallel(
					withTarget(src.backFace, scaleTo(1f, 1f, scale)),
					
					sequence(
						withTarget(src.backFace, rotateTo(rotationAngle, scale * firstTurnTime, turnInterpolation)),
						withTarget(src.backFace, rotateTo(-rotationAngle, scale * secondTurnTime, turnInterpolation)),
						parallel(
							withTarget(src.backFace, fadeOut(scale * 0.2f)),
							withTarget(src.backFace, rotateTo(0, scale * 0.4f, turnInterpolation))
						)
					),
					
					sequence(
						withTarget(src.backFace, moveTo(src.getX() + ((src.getX() > dst.getX()) ? m : -m), src.getY() + ((src.getY() > dst.getY()) ? m : -m), scale * 1.2f, moveInterpolation)),
						withTarget(src.backFace, moveTo(src.getX(), src.getY(), scale * 0.3f, moveInterpolation))
					)
				)
			),
			
			withTarget(src.backFace, toggle(false))
		);
	}

	@Override
	public final void apply2(ThemeActor src)
	{		
		
	}

	@Override
	public final Action createAction(ThemeActor src)
	{
		// The exit x is one screen width left of src, moved back one src width and forward w / 2
		// plus 5% of w. With an 800-pixel screen, src at x 300 and width 200, x is -800 + 300 -
		// 200 + 50 + 5 = -645, and y is src.y + 55.
		final float w = (src.getWidth() / 2f);
		
		// The back face's alpha is left at zero here; both create actions in this class set
		// alpha(1) on it before showing it.
		return sequence(
				withTarget(src.frontFace, rotateTo(-rotationAngle)),
				withTarget(src.backFace, rotateTo(-rotationAngle)),
				withTarget(src.backFace, toggle(true)),
				withTarget(src.backFace, alpha(1)),
				
				parallel(
					withTarget(src.frontFace, fadeOut(scale)),
					withTarget(src.backFace, fadeOut(scale)),
					
					withTarget(src.frontFace, scaleTo(0.5f, 0.5f, scale)),
					withTarget(src.backFace, scaleTo(0.5f, 0.5f, scale)),
					
					withTarget(src.frontFace, moveTo(-Gdx.graphics.getWidth() + src.getX() - src.getWidth() + w / 2 + w * 0.05f, src.getY() + w / 2 + w * 0.05f, scale * 1.2f, moveInterpolation)),
					withTarget(src.backFace, moveTo(-Gdx.graphics.getWidth() + src.getX() - src.getWidth() + w / 2  + w * 0.05f, src.getY() + w / 2  + w * 0.05f, scale * 1.2f, moveInterpolation)),
					
					sequence(
						withTarget(src.frontFace, rotateTo(rotationAngle, scale * firstTurnTime, turnInterpolation)),
						withTarget(src.frontFace, rotateTo(-rotationAngle, scale * secondTurnTime, turnInterpolation)),
						withTarget(src.frontFace, rotateTo(0, scale * 0.4f, turnInterpolation))
					),
					
					sequence(
						withTarget(src.backFace, rotateTo(rotationAngle, scale * firstTurnTime, turnInterpolation)),
						withTarget(src.backFace, rotateTo(-rotationAngle, scale * secondTurnTime, turnInterpolation)),
						withTarget(src.backFace, rotateTo(0, scale * 0.4f, turnInterpolation))
					)
				),
				
				withTarget(src.backFace, toggle(false)),
				withTarget(src, visible(false)),
				withTarget(src.frontFace, alpha(1))
		);
	}

}
