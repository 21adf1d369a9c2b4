/*
 * Builds scene2d action trees in which both faces of a ThemeActor swing through a small rotation.
 * createActionWith drops the faces from one screen height above the active actor onto this actor's
 * spot, overshooting it outward, while they shrink from the 2x scale that applyWith sets.
 * createAction swings, shrinks and fades both faces, then hides the actor. Both builders share the
 * angle, the duration fractions and the interpolations.
 */
package fennevio.apps.ditalix.free.animation.effects;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.withTarget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

/** Drops both faces in from above the screen with a swinging rotation; the
 * back face fades out while the front face settles on the actor's spot */
public final class SpinAwayEffect extends ScaledEffect {

	/**
	 * Swing amplitude in degrees: each face swings from -angle (+5) to angle (-5), back to +5 and
	 * then settles at 0.
	 */
	float angle = -5f;
	/**
	 * Both duration fields are fractions of scale: with scale 0.4 each swing takes 0.24 s and the
	 * settle a further 0.16 s, 0.64 s in all.
	 */
	float firstDuration = .6f;
	float secondDuration = .6f;
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * Null makes the moves run linearly, because scene2d temporal actions skip a null
	 * interpolation.
	 */
	Interpolation moveInterpolation = null;

	public SpinAwayEffect() {
		next = new SpinScaleEffect2();
	}

	@Override
	public final void applyWith(final ThemeActor actor, final ThemeActor activeActor) {
		actor.frontFace.setScale(2f);
		actor.backFace.setScale(2f);
	}

	@Override
	public final Action createActionWith(final ThemeActor actor, final ThemeActor activeActor) {
		// Overshoot distance, 5% of half the active actor's width: a width of 200 gives 5.
		float padding = activeActor.getWidth() / 2 * .05f;
		float finalX = activeActor.getX();
		float finalY = activeActor.getY();
		// Lies between scale/2 and scale*2, and serves as both the drop length and the back face's
		// fade length.
		float time = MathUtils.random(scale / 2, scale * 2);

		// On each axis the overshoot adds padding where this actor lies beyond the active one and
		// subtracts it otherwise, ties included; an actor left of and above the active one
		// therefore lands at x - 5, y + 5 before it settles. The back face's toggle(false) waits
		// until every branch of the main parallel has ended.
		return sequence(
				// place both faces above the screen, tilted, and show the back face
				parallel(
						parallel(withTarget(actor.frontFace, Actions.moveTo(finalX, Gdx.graphics.getHeight() + finalY)),
								withTarget(actor.frontFace, Actions.rotateTo(-angle))),
						parallel(withTarget(actor.backFace, Actions.moveTo(finalX, finalY + Gdx.graphics.getHeight())),
								withTarget(actor.backFace, Actions.rotateTo(-angle)), withTarget(actor.backFace, ActionFactory.toggle(true)),
								withTarget(actor.backFace, Actions.alpha(1f)))),

				// swing both faces down past the actor's spot and back onto it;
				// the back face fades out on the last swing
				parallel(parallel(withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale)),
								sequence(withTarget(actor.frontFace, Actions.rotateTo(angle, scale * firstDuration, interpolation)),
										withTarget(actor.frontFace, Actions.rotateTo(-angle, scale * secondDuration, interpolation)),
										withTarget(actor.frontFace, Actions.rotateTo(0f, scale * .4f, interpolation))),
								sequence(withTarget(
												actor.frontFace,
												Actions.moveTo(actor.getX() + (actor.getX() > activeActor.getX() ? padding : -padding),
														actor.getY() + (actor.getY() > activeActor.getY() ? padding : -padding), time,
														moveInterpolation)),
										withTarget(actor.frontFace,
												Actions.moveTo(actor.getX(), actor.getY(), scale * .3f, moveInterpolation)))),

						parallel(withTarget(actor.backFace, Actions.scaleTo(1f, 1f, scale)),
								sequence(withTarget(actor.backFace, Actions.rotateTo(angle, scale * firstDuration, interpolation)),
										withTarget(actor.backFace, Actions.rotateTo(-angle, scale * secondDuration, interpolation)),
										parallel(withTarget(actor.backFace, Actions.fadeOut(time)),
												withTarget(actor.backFace, Actions.rotateTo(0f, scale * .4f, interpolation)))),
								sequence(withTarget(
												actor.backFace,
												Actions.moveTo(actor.getX() + (actor.getX() > activeActor.getX() ? padding : -padding),
														actor.getY() + (actor.getY() > activeActor.getY() ? padding : -padding), time,
														moveInterpolation)),
										withTarget(actor.backFace, Actions.moveTo(actor.getX(), actor.getY(), scale * .3f, moveInterpolation))))), withTarget(actor.backFace, ActionFactory.toggle(false)));
	}

	@Override
	public final Action createAction(final ThemeActor actor) {
		// The tilt, alpha and toggle steps apply at once. The parallel lasts 1.6 × scale because
		// the swing chains outlast the fades and shrinks, and only then do toggle(false) and the
		// hide run. Front alpha is reset for the next show, and both faces keep half scale until
		// applyWith.
		return sequence(
				// tilt both faces and show the back face
				withTarget(actor.frontFace, Actions.rotateTo(-angle)), withTarget(actor.backFace, Actions.alpha(1f)),
				withTarget(actor.backFace, Actions.rotateTo(-angle)),
				withTarget(actor.backFace, ActionFactory.toggle(true)),
				parallel(withTarget(actor.backFace, Actions.fadeOut(scale)), withTarget(actor.frontFace, Actions.fadeOut(scale)),
								withTarget(actor.frontFace, Actions.scaleTo(.5f, .5f, scale)),
								withTarget(actor.backFace, Actions.scaleTo(.5f, .5f, scale)),
								// keep swinging both faces while they fade out
								sequence(withTarget(actor.frontFace, Actions.rotateTo(angle, scale * firstDuration, interpolation)),
										withTarget(actor.frontFace, Actions.rotateTo(-angle, scale * secondDuration, interpolation)),
										withTarget(actor.frontFace, Actions.rotateTo(0f, scale * .4f, interpolation))),
								sequence(withTarget(actor.backFace, Actions.rotateTo(angle, scale * firstDuration, interpolation)),
										withTarget(actor.backFace, Actions.rotateTo(-angle, scale * secondDuration, interpolation)),
										withTarget(actor.backFace, Actions.rotateTo(0f, scale * .4f, interpolation)))),
						withTarget(actor.backFace, ActionFactory.toggle(false)),
						withTarget(actor, Actions.visible(false)), withTarget(actor.frontFace, Actions.alpha(1f)));
	}

	@Override
	public final void apply2(ThemeActor actor) {

	}

}
