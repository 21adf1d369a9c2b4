/*
 * Builds libGDX scene2d actions that shrink a ThemeActor's two faces to nothing while spinning
 * them, and grow them back to full size in place. applyWith and apply2 set starting scales
 * directly, and createActionWith and createAction return Actions built with ActionFactory. The
 * inherited scale field is the duration, in seconds, of every timed step.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class FlipScale extends ScaledEffect {
	float angle = -5;

	@Override
	public final void applyWith(ThemeActor a, ThemeActor t) {
		// Only the back face is halved here; the front face keeps whatever scale it already has,
		// and the returned action then scales both faces to zero.
		a.backFace.setScale(0.5f, 0.5f);
	}

	@Override
	public final Action createActionWith(ThemeActor a, ThemeActor t) {
		// Both faces turn to 720 degrees (two full turns) while shrinking to zero over scale
		// seconds. Meanwhile the back face is made opaque, fades out over the same time and is
		// toggled off. Afterwards the actor is hidden and its scale and both face rotations are
		// reset, so a later spin starts from 0 degrees. The face scales stay at zero.
		return ActionFactory.withTarget(a,
				ActionFactory.sequence(ActionFactory.parallel(
						ActionFactory.withTarget(a.frontFace, Actions.rotateTo(720f, scale)),
						ActionFactory.withTarget(a.backFace, Actions.rotateTo(720f, scale)),
						ActionFactory.withTarget(a.backFace, ActionFactory.toggle(true)),
						ActionFactory.withTarget(a.backFace, Actions.alpha(1f)),

						ActionFactory.sequence(ActionFactory.withTarget(a.backFace, Actions.fadeOut(scale)),
								ActionFactory.withTarget(a.backFace, ActionFactory.toggle(false))),

						ActionFactory.withTarget(a.backFace, Actions.scaleTo(0, 0, scale)),
						ActionFactory.withTarget(a.frontFace, Actions.scaleTo(0, 0, scale))),
						ActionFactory.withTarget(a, Actions.visible(false)), ActionFactory.withTarget(a, Actions.scaleTo(1,
								1)),

						ActionFactory.withTarget(a.frontFace, Actions.rotateTo(0)),
						ActionFactory.withTarget(a.backFace, Actions.rotateTo(0))));
	}

	@Override
	public final void apply2(ThemeActor a) {
		// Both faces start at half size, ready for createAction to grow them to 1.
		a.frontFace.setScale(0.5f, 0.5f);
		a.backFace.setScale(0.5f, 0.5f);
	}

	@Override
	public final Action createAction(ThemeActor a) {
		// The target position comes from a.getX() and a.getY() when this method runs, not when the
		// action plays. The back face is set opaque and then fades over scale seconds before
		// toggle(false), while both faces scale up and move into place.
		return ActionFactory.withTarget(a, ActionFactory.sequence(ActionFactory.withTarget(a, Actions.visible(true)),
				ActionFactory.withTarget(a.backFace, ActionFactory.toggle(true)),
				ActionFactory.withTarget(a.backFace, Actions.alpha(1f)),

				ActionFactory.parallel(ActionFactory.withTarget(a.frontFace, Actions.moveTo(a.getX(), a.getY(), scale)),
						ActionFactory.withTarget(a.backFace, Actions.moveTo(a.getX(), a.getY(), scale)),

						ActionFactory.withTarget(a.frontFace, Actions.scaleTo(1, 1, scale)),
						ActionFactory.withTarget(a.backFace, Actions.scaleTo(1, 1, scale)),

						ActionFactory.sequence(ActionFactory.withTarget(a.backFace, Actions.fadeOut(scale)),
								ActionFactory.withTarget(a.backFace, ActionFactory.toggle(false))))));

	}
}
