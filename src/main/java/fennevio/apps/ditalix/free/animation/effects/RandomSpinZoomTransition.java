/*
 * Builds libGDX scene2d actions that swing a theme's front and back faces through a small rotation
 * while zooming them, either as the entry for a theme change or as a standalone exit.
 * createActionWith snaps both faces into a tilted pose one screen width left of the next theme,
 * runs the zoom, wobble and nudge tracks together, then hides the back face. createAction fades,
 * shrinks and slides both faces up and to the right, then hides the whole theme. Every duration is
 * a multiple of the inherited scale, and the entry's outward nudge has a random length, chosen
 * anew each time an entry action is built.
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public final class RandomSpinZoomTransition extends ScaledEffect {
	
	/**
	 * Degrees; with -5 each rotateTo(-angle) gives +5, so the faces go 5, -5, 5 and settle at 0.
	 */
	float angle = -5.0f;
	/**
	 * Fractions of scale for the first two rotation legs; with the fixed 0.4 final leg the wobble
	 * lasts 1.4 × scale, e.g. 1.4 s when scale is 1.
	 */
	float firstDuration = 0.4f;
	float secondDuration = 0.6f;
	
	/**
	 * pow2 eases every rotation leg in and out.
	 */
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * Passed to every moveTo; libGDX temporal actions skip a null interpolation, so moves progress
	 * linearly.
	 */
	Interpolation moveInterpolation = null;

	@Override
	public Action createActionWith(final ThemeActor currentTheme, final ThemeActor nextTheme) {	
		
		float nextActorHalfWidth = nextTheme.getWidth()/2;
		// Nudge distance is 5% of the next theme's half width on each axis, e.g. a width of 400
		// gives 10.
		float enlargeX = nextActorHalfWidth*0.05f;
		
		// The next theme's position only anchors the instant start pose; the nudge below is
		// measured from the current theme.
		float newX = nextTheme.getX();
		float newY = nextTheme.getY();

		float scaleX = 1.0f;
		float scaleY = 1.0f;
		
		// Random duration for the outward move and the back face fade
		float time = MathUtils.random(scale/2.0f, scale*2.0f);
		
		// Each face runs three tracks at once: zoom to 1.0 over scale, the three-leg wobble, and a
		// nudge out and back. Per axis the nudge adds enlargeX when the current theme lies further
		// right or up than the next and subtracts it otherwise, e.g. current x 100, next x 0,
		// enlargeX 10 gives 110. Positions are read when this method runs, not when the action
		// plays. One shared random time keeps both faces' outward moves in step; at scale 1 it
		// falls between 0.5 and 2.0 s.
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
																   time,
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
					withTarget(currentTheme.backFace, scaleTo(scaleX, scaleY, scale)),
							
					sequence(
							withTarget(currentTheme.backFace, rotateTo(angle, scale*firstDuration, interpolation)),
							withTarget(currentTheme.backFace, rotateTo(-angle, scale*secondDuration, interpolation)),
							
							parallel(
								withTarget(currentTheme.backFace, fadeOut(time)),
								withTarget(currentTheme.backFace, rotateTo(0, scale*0.4f, interpolation))

							)
							),
							
					sequence(
							withTarget(currentTheme.backFace, moveTo(currentTheme.getX()+ (  (currentTheme.getX() > nextTheme.getX()) ? enlargeX : -enlargeX ),
																   currentTheme.getY()+ (  (currentTheme.getY() > nextTheme.getY()) ? enlargeX : -enlargeX ),
																   time,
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
		
		// The instant moves and tilts come first so the wobble always starts from the same pose;
		// alpha(1) undoes the fade that a previous entry leaves on the back face.
		return sequence(
				
				// Move both faces one screen width left of the next theme and tilt them
				parallel(
						parallel(
								withTarget(currentTheme.frontFace, moveTo(newX-Gdx.graphics.getWidth(),newY)),
								withTarget(currentTheme.frontFace,rotateTo(-angle))
						),
						
						parallel(
								withTarget(currentTheme.backFace, moveTo(newX-Gdx.graphics.getWidth(),newY)),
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
	 * Exit for a single theme: the wobble takes 1.4 × scale and the slide 1.2 × scale, after which
	 * the theme is hidden and its front face made opaque again for later reuse.
	 */
	@Override
	public Action createAction(final ThemeActor currentTheme) {

		float halfWidth = currentTheme.getWidth()/2;
		// Sets off from a screen width plus the theme's own width beyond its x; e.g. screen 800, x
		// 0, width 400 gives 1200.
		float currentX = Gdx.graphics.getWidth() + currentTheme.getX() + currentTheme.getWidth();
		float currentY = currentTheme.getY();
		
		// Move right to exit screen
		float exitX = currentX + (halfWidth/2) + (halfWidth*0.05f);
		// Both axes get the same offset, halfWidth/2 plus 5% of halfWidth: width 400 gives 100 +
		// 10 = 110, so exitX is 1310 and the faces also rise by 110.
		float exitY = currentY + (halfWidth/2) + (halfWidth*0.05f);
		
		// Faces shrink to half size over scale, in step with their fade.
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
		
		// The back face gets alpha 1 before its fade so it starts visible; the front face alpha is
		// restored only after the theme itself is hidden, so that reset is never seen.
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
	 * Puts both faces of the current theme at scale 2.0, from which the entry's scaleTo(1, 1,
	 * scale) zooms them down if that action plays afterwards; the next theme is untouched.
	 */
	@Override
	public void applyWith(ThemeActor currentTheme, ThemeActor nextTheme) {
		
		currentTheme.frontFace.setScale(2.0f);
		currentTheme.backFace.setScale(2.0f);	
		
	}
}
