/*
 * Builds scene2d action trees that grow a ThemeActor's faces from zero size with a full turn after
 * a random delay. The direction of the turn depends on which side of the active actor this actor
 * lies, and the back face fades out once it is fully grown. createAction spins the front face and
 * shrinks it to nothing, then hides the actor. The constructor chains a new SpinScaleEffect2 as
 * next.
 */
package fennevio.apps.ditalix.free.animation.effects;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.withTarget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class SpinScaleEffect extends ScaledEffect {

	float angle = -5f;
	Interpolation interpolation = Interpolation.pow2;
	Interpolation moveInterpolation = null;

	public SpinScaleEffect() {
		next = new SpinScaleEffect2();
	}

	@Override
	public final void applyWith(final ThemeActor actor, final ThemeActor activeActor) {
		actor.frontFace.setScale(1f);
		actor.backFace.setScale(1f);
	}

	@Override
	public final Action createActionWith(final ThemeActor actor, final ThemeActor activeActor) {
		// Only the sign matters: with the active actor at x 100 and this actor 50 wide, x 150
		// spins to 360 and x 149 to -360; an active actor of zero width always yields -360.
		float parentWidth = activeActor.getWidth() / 2;
		float finalX = activeActor.getX();
		float finalY = activeActor.getY();
		// spin the other way unless the actor lies right of the active one
		if (!(actor.getX() >= finalX + actor.getWidth())) {
			parentWidth = -parentWidth;
		}

		// The setup parallel applies at once, and the delay is drawn per call from 0 up to
		// scale*2, which is 0 to 0.8 s at scale 0.4. The back face's repeated scaleTo only waits
		// scale/2, so its fade ends 0.5 × scale after the turn. The rotation reset to 0 looks the
		// same as 360.
		return withTarget(
				actor,
				sequence(
						parallel(withTarget(actor.frontFace, Actions.scaleTo(0f, 0f)), withTarget(actor.backFace, Actions.scaleTo(0f, 0f)),
								withTarget(actor.backFace, Actions.moveTo(actor.getX(), actor.getY())),
								withTarget(actor.frontFace, Actions.moveTo(actor.getX(), actor.getY())),
								withTarget(actor.backFace, ActionFactory.toggle(true)), withTarget(actor.backFace, Actions.alpha(1f))),
						// random delay so the items do not animate in sync
						withTarget(actor, Actions.delay(MathUtils.random(0, scale * 2))),

						// grow and spin both faces
						parallel(withTarget(actor.frontFace, Actions.scaleTo(1f, 1f, scale / 2)),
								withTarget(actor.backFace, Actions.scaleTo(1f, 1f, scale / 2)),

								withTarget(actor.frontFace, Actions.rotateTo(parentWidth > 0 ? 360f : -360f, scale)),
								withTarget(actor.backFace, Actions.rotateTo(parentWidth > 0 ? 360f : -360f, scale)),

								// make the backFace fade out
								sequence(withTarget(actor.backFace, Actions.scaleTo(1f, 1f, scale / 2)),
										withTarget(actor.backFace, Actions.fadeOut(scale)), withTarget(actor.backFace, ActionFactory.toggle(false)))),
						withTarget(actor.frontFace, Actions.rotateTo(0f)), withTarget(actor.backFace, Actions.rotateTo(0f))));
	}

	@Override
	public final void apply2(ThemeActor actor) {

	}

	@Override
	public final Action createAction(final ThemeActor actor) {
		// Rotation reaches 360 and scale reaches 0 together over scale seconds. After the hide,
		// alpha and rotation are reset, while the zero scale stays until applyWith sets it back to
		// 1.
		return sequence(
				// spin and shrink the front face, then hide the actor
				sequence(parallel(
						withTarget(actor.frontFace, Actions.rotateTo(360f, scale)), withTarget(actor.frontFace, Actions.scaleTo(0f, 0f, scale))),
						withTarget(actor, Actions.visible(false)), withTarget(actor.frontFace, Actions.alpha(1f)),
						withTarget(actor.frontFace, Actions.rotateTo(0f))));

	}

}
