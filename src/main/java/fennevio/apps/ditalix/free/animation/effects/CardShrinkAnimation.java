/*
 * Builds libGDX scene2d actions that move a card actor's two faces together. The two-card action
 * tilts both faces and shows the back face. It then nudges them away from dst, grows them to
 * double size and carries them into dst while they swing and fade. Last, it hides src and resets
 * its scale and the front face's opacity. The one-card action brings the faces in from one screen
 * width to the right, tilted and swinging, until they rest on src at scale 1.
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
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class CardShrinkAnimation extends ScaledEffect
{
	/**
	 * Tilt in degrees; the later swings go to -rotationAngle * 2, which is 10 degrees the other
	 * way.
	 */
	float rotationAngle = -5;
	
	@Override
	public final void applyWith(ThemeActor src, ThemeActor dst)
	{		
		src.backFace.setScale(1f);
	}

	@Override
	public final Action createActionWith(ThemeActor src, ThemeActor dst)
	{
		// n is 5% of dst's width, so 10 for a 200-wide dst. Each face first steps n away from dst
		// on each axis: with src.x 300 and dst.x 100 the x target is 310, and if src.x is not
		// greater it becomes 290. All positions are read when the action is built.
		final float n = (dst.getWidth() / 2f) * 0.1f;
		
		// In the grow-and-travel group the swing lasts 0.8 * scale and the fade with straightening
		// 0.2 * scale, together matching the scale-long growth to 2x and the move to a quarter of
		// dst's size inside its corner.
		return withTarget(src,
					sequence(
							parallel(
							withTarget(src.frontFace, rotateTo(rotationAngle)),
							withTarget(src.frontFace, alpha(1))				
							),
							
							parallel(
							withTarget(src.backFace, rotateTo(rotationAngle)),
							withTarget(src.backFace, toggle(true)),
							withTarget(src.backFace, alpha(1))
							),
																					
							sequence(
								parallel(
									withTarget(src.frontFace, moveTo(src.getX() + ((src.getX() > dst.getX()) ? n : -n), src.getY() + ((src.getY() > dst.getY()) ? n : -n), scale)),
									withTarget(src.backFace, moveTo(src.getX() + ((src.getX() > dst.getX()) ? n : -n), src.getY() + ((src.getY() > dst.getY()) ? n : -n), scale))
								),
								parallel(
									withTarget(src.frontFace, scaleTo(2f, 2f, scale)),
									withTarget(src.backFace, scaleTo(2f, 2f, scale)),
										
									sequence(
										parallel(
											withTarget(src.frontFace, rotateTo(-rotationAngle * 2.0f, 0.8f * scale)),
											withTarget(src.backFace, rotateTo(-rotationAngle * 2.0f, 0.8f * scale))
										),
							
										parallel(
												parallel(
														withTarget(src.backFace, fadeOut(scale * 0.2f)),										
														withTarget(src.backFace, rotateTo(0, scale * 0.2f))
												),
												parallel(
														withTarget(src.frontFace, fadeOut(scale * 0.2f)),
														withTarget(src.frontFace, rotateTo(0, scale * 0.2f))
												)										
										)
									),
									
				
									withTarget(src.frontFace, moveTo(dst.getX() + dst.getWidth() / 4.0f, dst.getY() + dst.getHeight() / 4.0f, scale)),
									withTarget(src.backFace, moveTo(dst.getX() + dst.getWidth() / 4.0f, dst.getY() + dst.getHeight() / 4.0f, scale))
								)										
							),
				
							withTarget(src, visible(false)),
							withTarget(src, scaleTo(1f, 1f)),
							withTarget(src.backFace, toggle(false)),
							withTarget(src.frontFace, alpha(1))	
					)
		);			
	}
	
	@Override
	public final void apply2(ThemeActor src)
	{		
		// createAction grows both faces from their current scale to 1, so this half scale is where
		// that growth starts if this runs first.
		src.frontFace.setScale(0.5f,0.5f);		
		src.backFace.setScale(0.5f,0.5f);
	}

	@Override
	public final Action createAction(ThemeActor src)
	{
		// One screen width to the right of src: with an 800-pixel screen and src.x 100, the faces
		// start at x 900.
		final float spawn_x = +Gdx.graphics.getWidth() + src.getX();
		
		// Once the faces are placed, src is shown and the faces slide to 1.1 quarter-widths of src
		// past its corner (55 for width 200, on both axes). They then return to src at scale 1
		// over one scale while swinging to 10 degrees and back.
		return withTarget(src,
			sequence(
						withTarget(src.backFace, toggle(true)),
						withTarget(src.backFace, alpha(1)),
						withTarget(src.frontFace, rotateTo(rotationAngle)),						
						withTarget(src.frontFace, moveTo(spawn_x, src.getY() + src.getHeight() / 4.0f)),						
						withTarget(src.backFace, rotateTo(rotationAngle)),
						withTarget(src.backFace, moveTo(spawn_x, src.getY() + src.getHeight() / 4.0f)),
						
						withTarget(src, visible(true)),					
						parallel(
								withTarget(src.frontFace, moveTo(src.getX() + src.getWidth() / 4.0f * 1.1f, src.getY() + src.getWidth() / 4.0f * 1.1f, scale)),
								withTarget(src.backFace, moveTo(src.getX() + src.getWidth() / 4.0f * 1.1f, src.getY() + src.getWidth() / 4.0f * 1.1f, scale))
						),				
						
						parallel(
							
							sequence(
									withTarget(src.frontFace, rotateTo(-rotationAngle * 2.0f, 0.8f * scale)),
									withTarget(src.frontFace, rotateTo(0, scale * 0.2f))
							),
							sequence(												
									withTarget(src.backFace, rotateTo(-rotationAngle * 2.0f, 0.8f * scale)),
									withTarget(src.backFace, rotateTo(0, scale * 0.2f))																													
							),												
							withTarget(src.frontFace, moveTo(src.getX(), src.getY(), scale)),
							withTarget(src.frontFace, scaleTo(1f, 1f, scale)),	
							
							withTarget(src.backFace, moveTo(src.getX(), src.getY(), scale)),
							withTarget(src.backFace, scaleTo(1f, 1f, scale))	
						),
				
						withTarget(src.backFace, toggle(false))									
			)
		);
	}

}
