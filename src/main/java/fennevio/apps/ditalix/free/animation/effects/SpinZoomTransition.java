/*
 * Builds the same swing-and-zoom scene2d actions as the random variant, but with fixed timings:
 * entry faces start a quarter of the next theme's width inside it rather than a screen away, and
 * the nudge always takes 1.2 × scale. createActionWith chains an instant tilted start pose, the
 * parallel zoom, wobble and nudge tracks, and a final hiding of the back face. createAction fades,
 * shrinks and slides both faces off screen, then hides the theme and restores front face alpha.
 * All durations scale with the inherited scale.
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

public final class SpinZoomTransition extends ScaledEffect {
	/**
	 * Degrees; the faces start at 5 via rotateTo(-angle), then swing to -5, back to 5 and settle
	 * at 0.
	 */
	float angle = -5;
	/**
	 * Both legs take 0.6 × scale; with the 0.4 final leg the wobble lasts 1.6 × scale.
	 */
	float firstDuration = 0.6f;
	float secondDuration = 0.6f;
	
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * Null means every moveTo below progresses linearly.
	 */
	Interpolation moveInterpolation = null;

	
	@Override
	public Action createActionWith(final ThemeActor currentTheme, final ThemeActor nextTheme) {	
		
		float nextActorHalfWidth = nextTheme.getWidth()/2;
		// 5% of the next theme's half width, e.g. width 400 gives 10 on each axis.
		float enlargeX = nextActorHalfWidth*0.05f;
		
		float newX = nextTheme.getX();
		float newY = nextTheme.getY();
		
		// Starting point: a quarter of the next theme's width into it
		float startX = newX + nextActorHalfWidth/2;
		// Example: next theme at (0, 0) with width 400 gives a start point of (100, 100).
		float startY = newY + nextActorHalfWidth/2;

		float scaleX = 1.0f;
		float scaleY = 1.0f;
		
		// The nudge lasts 1.2 × scale out and 0.3 × scale back, 1.5 × scale in all, just under the
		// 1.6 × scale wobble. Per axis it adds enlargeX when the current theme lies further right
		// or up than the next, else subtracts it; positions are read now, not at play time. The
		// back face fades over only 0.2 × scale while its last rotation leg runs, so it is gone
		// before the front face stops turning.
		Action faceActions = 
				parallel(
				parallel(
					withTarget(currentTheme.frontFace, scaleTo(scaleX, scaleY, scale)),
					
					sequence(
							withTarget(currentTheme.frontFace, rotateTo(angle, scale*firstDuration, interpolation)),
							withTarget(currentTheme.frontFace, rotateTo(-angle, scale*secondDuration, interpolation)),
							withTarget(currentTheme.frontFace, rotateTo(0, scale*0.4f, interpolation))
							),
							
					sequence(
							withTarget(currentTheme.frontFace, moveTo(currentTheme.getX()+ (  (currentTheme.getX() > nextTheme.getX()) ? enlargeX : -enlargeX ),
																   currentTheme.getY()+ (  (currentTheme.getY() > nextTheme.getY()) ? enlargeX : -enlargeX ),
																   scale*1.2f,
																   moveInterpolation
																   )),
																   
							withTarget(currentTheme.frontFace, moveTo(currentTheme.getX(),
																   currentTheme.getY(),
																   scale*0.3f,
																   moveInterpolation
																   ))
							)
				),	
					
							
				parallel(
					withTarget(currentTheme.backFace, scaleTo(scaleX, scaleY, scale))
							
					,sequence(
							withTarget(currentTheme.backFace, rotateTo(angle, scale*firstDuration, interpolation)),
							withTarget(currentTheme.backFace, rotateTo(-angle, scale*secondDuration, interpolation)),
							
							parallel(
								withTarget(currentTheme.backFace, fadeOut(scale*0.2f)),
								withTarget(currentTheme.backFace, rotateTo(0, scale*0.4f, interpolation))
							)
							)
							
					,sequence(
							withTarget(currentTheme.backFace, moveTo(currentTheme.getX()+ (  (currentTheme.getX() > nextTheme.getX()) ? enlargeX : -enlargeX ),
																   currentTheme.getY()+ (  (currentTheme.getY() > nextTheme.getY()) ? enlargeX : -enlargeX ),
																   scale*1.2f,
																   moveInterpolation
																   )),
																   
							withTarget(currentTheme.backFace, moveTo(currentTheme.getX(),
																   currentTheme.getY(),
																   scale*0.3f,
																   moveInterpolation
																   )) 
							)
				)
				);
		
		// The instant pose comes first so the wobble begins from the same place every time;
		// alpha(1) undoes the back face fade left by a previous entry.
		return sequence(
				
				// Move both faces to the starting point and tilt them
				parallel(
						parallel(
								withTarget(currentTheme.frontFace, moveTo(startX, startY)),
								withTarget(currentTheme.frontFace,rotateTo(-angle))
						),
						
						parallel(
								withTarget(currentTheme.backFace, moveTo(startX, startY)),
								withTarget(currentTheme.backFace, rotateTo(-(angle))),
							
								// Show back face frame
								withTarget(currentTheme.backFace, toggle(true)),
								withTarget(currentTheme.backFace, alpha(1.0f))
						)
				
				),
				
				faceActions,
				
				// Hide backface after animation change
				withTarget(currentTheme.backFace, toggle(false))

				);
		
	}
	
	
	
	/**
	 * Exit for a single theme: wobble over 1.6 × scale and slide over 1.2 × scale, then the theme
	 * is hidden.
	 */
	@Override
	public Action createAction(final ThemeActor currentTheme) {
		
		float halfWidth = currentTheme.getWidth()/2;
		// A screen width plus the theme's width past its x: screen 800, x 0, width 400 gives 1200.
		float currentX = Gdx.graphics.getWidth() + currentTheme.getX() + currentTheme.getWidth();
		float currentY = currentTheme.getY();
		
		// Move right to exit screen
		float exitX = currentX + (halfWidth/2) + (halfWidth*0.05f);
		// Same offset on both axes: width 400 gives 100 + 10 = 110, so exitX 1310 and a rise of
		// 110.
		float exitY = currentY + (halfWidth/2) + (halfWidth*0.05f);
		
		// Half size, reached over scale together with the fade.
		float scaleX = 0.5f;
		float scaleY = scaleX;
		
		Action frontFaceActions = parallel(
										 withTarget(currentTheme.frontFace, fadeOut(scale)),
										 withTarget(currentTheme.backFace, fadeOut(scale)),
										
										withTarget(currentTheme.frontFace, scaleTo(scaleX, scaleY, scale)),
										withTarget(currentTheme.backFace, scaleTo(scaleX, scaleY, scale)),											
										
										withTarget(currentTheme.frontFace, moveTo(exitX,
																	    exitY,
																	   scale*1.2f,
																	   moveInterpolation
																	   )),
																	   
										withTarget(currentTheme.backFace, moveTo(exitX,
																	  exitY,
																	  scale*1.2f,
																	  moveInterpolation
																	  )) ,
																	  
										sequence(
											withTarget(currentTheme.frontFace, rotateTo(angle, scale*firstDuration, interpolation)),
										 	withTarget(currentTheme.frontFace, rotateTo(-angle, scale*secondDuration, interpolation)),
										 	withTarget(currentTheme.frontFace, rotateTo(0, scale*0.4f, interpolation))
										 	),
										 	
										 	sequence(
										 	withTarget(currentTheme.backFace, rotateTo(angle, scale*firstDuration, interpolation)),
										 	withTarget(currentTheme.backFace, rotateTo(-angle, scale*secondDuration, interpolation)),
										 	withTarget(currentTheme.backFace, rotateTo(0, scale*0.4f, interpolation))
										 )
										
								);
		
		// Front face alpha is restored only after the theme is hidden, so the reset stays
		// invisible.
		return sequence(
				
				// Tilt both faces
				withTarget(currentTheme.frontFace,rotateTo(-angle)),
				withTarget(currentTheme.backFace,rotateTo(-(angle))),
							
				// Show back face frame
				withTarget(currentTheme.backFace, toggle(true)),
				withTarget(currentTheme.backFace, alpha(1.0f)),
				
				// Fade, shrink and move both faces off screen while they wobble
				frontFaceActions,
				
				// Hide backface after animation change
				withTarget(currentTheme.backFace, toggle(false)),
				// Hide the theme
				withTarget(currentTheme, visible(false)),
				// Reset alpha for front face
				withTarget(currentTheme.frontFace, alpha(1.0f))
				);
		
	}
	
	
	
	@Override
	public void apply2(ThemeActor actor) { }
	
	/**
	 * Only the first theme's faces are set to 2.0, the scale the entry's scaleTo(1, 1, scale)
	 * zooms down from when it plays afterwards.
	 */
	@Override
	public void applyWith(ThemeActor actor1, ThemeActor actor2) {
		actor1.frontFace.setScale(2.0f);
		actor1.backFace.setScale(2.0f);	
		
	}

}
