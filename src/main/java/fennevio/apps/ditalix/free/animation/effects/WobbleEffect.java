/*
 * Builds a short wobble that rocks both faces of a ThemeActor to +10 and -10 degrees and back to
 * the parent's rotation. Meanwhile the back face, first shown and made opaque, fades out, and it
 * is toggled off at the end.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class WobbleEffect extends ScaledEffect {

	@Override
	public final void apply2(ThemeActor parent) {
		parent.frontFace.setScale(1.0f, 1.0f);
	}

	@Override
	public final Action createAction(final ThemeActor parent) {
		// Read at build time, so both faces return to the parent's rotation as it was when the
		// action was made.
		float pointOfRotation = parent.getRotation();
		// Three rotation steps of scale / 3 each fill exactly the back face's fade of scale; with
		// 0.6 each step takes 0.2.
		float value = scale / 3.0f;

		return ActionFactory.sequence(

				parent.backFace.action(ActionFactory.toggle(true)),
				parent.backFace.action(Actions.alpha(1.0f)),
				ActionFactory.parallel(parent.backFace.action(Actions.fadeOut(scale)),

						ActionFactory.sequence(

						// rotate both
								ActionFactory.parallel(
										parent.frontFace.action(Actions.rotateTo(10.0f, value)),
										parent.backFace.action(Actions.rotateTo(10.0f, value))),
								ActionFactory.parallel(
										parent.frontFace
												.action(Actions.rotateTo(-10.0f, value)),
										parent.backFace.action(Actions
												.rotateTo(-10.0f, value))),

								ActionFactory.parallel(
										parent.backFace.action(Actions.rotateTo(
												pointOfRotation, value)),
										parent.frontFace.action(Actions.rotateTo(
												pointOfRotation, value))
								)

						)

				), parent.backFace.action(ActionFactory.toggle(false)));
	}

	@Override
	public final float defaultScale() {
		return 0.60f;
	}

	@Override
	public final void applyWith(ThemeActor parent, ThemeActor target) {}

	@Override
	public final Action createActionWith(ThemeActor parent, ThemeActor target) {
		return null;
	}
}
