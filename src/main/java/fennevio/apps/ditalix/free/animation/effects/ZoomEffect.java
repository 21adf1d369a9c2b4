/*
 * Builds actions that zoom a ThemeActor's faces. createActionWith tilts both faces and backs them
 * a little away from a target. It then doubles their size while moving them over the target,
 * swinging and fading, hides the parent, and resets scale, alpha and the back face. createAction
 * plays an entrance: the front face starts offset by a quarter of the parent's size, then swings
 * and grows to full size back at the parent's position. Positions are read when the action is
 * built.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ZoomEffect extends ScaledEffect {

	/**
	 * Rotations go from -5 to +10 (-angle * 2) and then to 0.
	 */
	float angle = -5;

	@Override
	public final void applyWith(ThemeActor parent, ThemeActor target) {
		// Resetting the back face to 1 makes its scaleTo(2, 2, scale) grow from normal size.
		parent.backFace.setScale(1.0f);
	}

	@Override
	public final void apply2(ThemeActor parent) {
		// Half scale gives createAction's scaleTo(1, 1, scale) room to grow the front face to full
		// size.
		parent.frontFace.setScale(0.5f, 0.5f);
	}

	@Override
	public final Action createActionWith(final ThemeActor parent,
			final ThemeActor target) {
		float half = target.getWidth() / 2.0f;
		// Example: target width 200 gives diff 10. Over 0.4 × scale each face first moves 10 away
		// on each axis (+10 where the parent's coordinate is larger, -10 otherwise), then over
		// scale reaches target x + 50.
		float diff = half * 0.10f;

		// The grow, swing and move steps all last scale (rotation 0.8 × scale, then 0.2 × scale),
		// so the faces fade out as they land. The resets run after the parent is hidden, so they
		// are not seen.
		return ActionFactory.withTarget(parent, ActionFactory.sequence(

				// initial setup
				ActionFactory.parallel(ActionFactory.withTarget(
						parent.frontFace, Actions.rotateTo(angle)),

						ActionFactory.withTarget(parent.frontFace, Actions.alpha(1.0f))),
				ActionFactory.parallel(

						ActionFactory.withTarget(parent.backFace,
								Actions.rotateTo(angle)),

						ActionFactory.withTarget(parent.backFace,
								ActionFactory.toggle(true)),

						ActionFactory.withTarget(parent.backFace,
								Actions.alpha(1.0f))
				),

				// move a bit away from the target, then grow onto it
				ActionFactory.sequence(ActionFactory.parallel(

						ActionFactory.withTarget(parent.frontFace,
								Actions.moveTo(parent.getX()
										+ (parent.getX() > target.getX() ? diff
												: -diff),
										parent.getY()
												+ (parent.getY() > target.getY() ? diff
														: -diff), scale * 0.4f)),

						ActionFactory.withTarget(parent.backFace,
								Actions.moveTo(parent.getX()
										+ (parent.getX() > target.getX() ? diff
												: -diff),
										parent.getY()
												+ (parent.getY() > target.getY() ? diff
														: -diff),
										scale * 0.4f))

						),

						ActionFactory.parallel(

								ActionFactory.withTarget(parent.frontFace,
										Actions.scaleTo(2.0f, 2.0f, scale)),
								ActionFactory.withTarget(parent.backFace,
										Actions.scaleTo(2.0f, 2.0f, scale)),

								ActionFactory.sequence(

										ActionFactory.parallel(
												// rotate, twice the amount
												ActionFactory.withTarget(
														parent.frontFace,
														Actions.rotateTo(-angle * 2.0f, scale * 0.8f)),

												ActionFactory.withTarget(
														parent.backFace,
														Actions.rotateTo(-angle * 2.0f, scale * 0.8f))
										),

										ActionFactory.parallel(

												/* faze out and rotate back to 0 */
												ActionFactory.parallel(
														ActionFactory.withTarget(parent.backFace,
																Actions.fadeOut(scale * 0.2f)),

														ActionFactory.withTarget(parent.backFace,
																Actions.rotateTo(0, scale * 0.2f))),

												/* same for front face */
												ActionFactory.parallel(

														ActionFactory.withTarget(parent.frontFace,
																Actions.fadeOut(scale * 0.2f)),

														ActionFactory.withTarget(parent.frontFace,
																Actions.rotateTo(0, scale * 0.2f))
												)
										)
								),

								// move onto the target
								ActionFactory.withTarget(parent.frontFace,
										Actions.moveTo(
												target.getX() + target.getWidth() / 4.0f,
												target.getY() + target.getHeight() / 4.0f,
												scale)),

								ActionFactory.withTarget(parent.backFace,
										Actions.moveTo(
												target.getX() + target.getWidth() / 4.0f,
												target.getY() + target.getHeight() / 4.0f,
												scale)))
				),

				ActionFactory.withTarget(parent, Actions.visible(false)),

				// Reset
				ActionFactory.withTarget(parent.frontFace, Actions.scaleTo(1.0f, 1.0f)),
				ActionFactory.withTarget(parent.backFace, Actions.scaleTo(1.0f, 1.0f)),

				ActionFactory.withTarget(parent.backFace, ActionFactory.toggle(false)),
				ActionFactory.withTarget(parent.frontFace, Actions.alpha(1.0f))));
	}

	@Override
	public final Action createAction(final ThemeActor parent) {

		// Example: width 200 puts the front face at x + 50 and nudges it to x + 55 over 0.4 ×
		// scale. Then, over scale, it is brought to the parent's own x while the swing's 0.8 + 0.2
		// × scale also ends.
		return ActionFactory.withTarget(
				parent,
				ActionFactory.sequence(
						ActionFactory.parallel(
								ActionFactory.withTarget(parent.frontFace, Actions.rotateTo(angle)),
								ActionFactory.withTarget(parent.frontFace,
										Actions.moveTo(
												parent.getX() + parent.getWidth() / 4.0f,
												parent.getY() + parent.getHeight() / 4.0f))),
						ActionFactory.withTarget(parent, Actions.visible(true)),
						ActionFactory.withTarget(
								parent.frontFace,
								Actions.moveTo(
										parent.getX() + parent.getWidth() / 4.0f * 1.1f,
										parent.getY() + parent.getHeight() / 4.0f * 1.1f,
										scale * 0.4f)),

						ActionFactory.parallel(

								ActionFactory.sequence(ActionFactory.withTarget(parent.frontFace,
										Actions.rotateTo(-angle * 2.0f, scale * 0.8f)),
										ActionFactory.withTarget(parent.frontFace,
												Actions.rotateTo(0f, scale * 0.2f))),

								ActionFactory.withTarget(parent.frontFace,
										Actions.moveTo(parent.getX(), parent.getY(), scale)),

								ActionFactory.withTarget(parent.frontFace,
										Actions.scaleTo(1.0f, 1.0f, scale)))));
	}
}
