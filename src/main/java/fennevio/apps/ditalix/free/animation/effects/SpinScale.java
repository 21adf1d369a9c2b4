/*
 * Spins a ThemeActor's faces in or out with libGDX scene2d actions, using the inherited scale
 * field as a duration. createActionWith collapses both faces at the actor's position and grows
 * them back while spinning one full turn, with the direction chosen by where the actor sits
 * relative to the target t. createAction turns the front face one turn while shrinking it away,
 * then hides the actor. The constructor puts a SpinScaleEffect2 in the inherited next field.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class SpinScale extends ScaledEffect {
	float angle = -5;
	Interpolation easing = Interpolation.pow2;
	Interpolation fallbackEasing = null;

	public SpinScale() {
		this.next = new SpinScaleEffect2();
	}

	@Override
	public final void applyWith(ThemeActor a, ThemeActor t) {
		// Faces are reset to full size, although the returned action's first step sets them to
		// zero anyway.
		a.frontFace.setScale(1);
		a.backFace.setScale(1);
	}

	@Override
	public final Action createActionWith(ThemeActor a, ThemeActor t) {

		// deg only carries a sign into the rotation choice; its size, half the target's width, is
		// never used as an angle. Example: with t at x=100 and a 50 wide, an actor at x=150 or
		// more spins to +360 (counter-clockwise in scene2d), while one at x=149 spins to -360. A
		// zero-width target makes deg zero, and both branches then give -360.
		float deg = t.getWidth() / 2;

		float tx = t.getX();
		float ty = t.getY();

		float curX = a.getX();
		float curY = a.getY();
		float th = a.getHeight();

		float rot = 0;

		// spin direction depends on which side of the target the actor starts
		if (curX >= tx + a.getWidth()) {
			rot = +deg;
		} else {
			rot = -deg;
		}

		deg = rot;

		// The first group has no durations, so it acts at once: both faces collapse to zero at the
		// actor's current spot and the back face is shown opaque. Next, both faces grow over
		// scale/2 while turning a full circle over scale. The back face's nested sequence waits
		// for its own scale-up, then fades over a full scale and toggles off, so that branch lasts
		// 1.5×scale. The final rotations of 0 look the same as 360.
		return ActionFactory.withTarget(a, ActionFactory.sequence(
				ActionFactory.parallel(
						ActionFactory.withTarget(a.frontFace, Actions.scaleTo(0, 0)),
						ActionFactory.withTarget(a.backFace, Actions.scaleTo(0, 0)),
						ActionFactory.withTarget(a.backFace, Actions.moveTo(a.getX(), a.getY())),
						ActionFactory.withTarget(a.frontFace, Actions.moveTo(a.getX(), a.getY())),
						ActionFactory.withTarget(a.backFace, ActionFactory.toggle(true)),
						ActionFactory.withTarget(a.backFace, Actions.alpha(1f))),
				ActionFactory.parallel(ActionFactory.withTarget(a.frontFace, Actions.scaleTo(1, 1, scale / 2)),
						ActionFactory.withTarget(a.backFace, Actions.scaleTo(1, 1, scale / 2)),
						ActionFactory.withTarget(a.frontFace, Actions.rotateTo(deg > 0 ? 360 : -360, scale)),
						ActionFactory.withTarget(a.backFace, Actions.rotateTo(deg > 0 ? 360 : -360, scale)),
						ActionFactory.sequence(ActionFactory.withTarget(a.backFace, Actions.scaleTo(1, 1, scale / 2)),
								ActionFactory.withTarget(a.backFace, Actions.fadeOut(scale)),
								ActionFactory.withTarget(a.backFace, ActionFactory.toggle(false)))),
				ActionFactory.withTarget(a.frontFace, Actions.rotateTo(0)),
				ActionFactory.withTarget(a.backFace, Actions.rotateTo(0))));
	}

	@Override
	public final void apply2(ThemeActor a) {

	}

	@Override
	public final Action createAction(ThemeActor a) {

		float sd = a.getWidth();

		float curX = a.getX();
		float curY = a.getY();

		// transformAction runs first. The front face then turns to 360 while shrinking to zero
		// over scale seconds, the actor is hidden, and the front face's alpha and rotation are
		// reset. Its scale stays at zero, and the back face is not touched.
		return ActionFactory.sequence(ActionFactory.transformAction(),
				ActionFactory.sequence(
						ActionFactory.parallel(ActionFactory.withTarget(a.frontFace, Actions.rotateTo(360, scale)),

								ActionFactory.withTarget(a.frontFace, Actions.scaleTo(0, 0, scale))),

						ActionFactory.withTarget(a, Actions.visible(false)),
						ActionFactory.withTarget(a.frontFace, Actions.alpha(1.0f)),

						ActionFactory.withTarget(a.frontFace, Actions.rotateTo(0))));

	}
}
