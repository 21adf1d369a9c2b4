/*
 * Builds scene2d action trees that animate a ThemeActor's two faces with a tilted swing, a short
 * hop and fades. createActionWith moves both faces over a target, shrinks them from double size
 * while they swing and hop, then toggles the back face off. createAction swings, shrinks and fades
 * the front face alone, then hides the parent. Positions and sizes are read when an action is
 * built, and every timed step is a multiple of the inherited scale.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class FlipEffect extends ScaledEffect {

	/**
	 * With angle at -5 the swing runs +5, -5, +5, then 0 degrees; swingFactor and settleFactor set
	 * the first two rotation durations as fractions of scale.
	 */
	float angle = -5, swingFactor = 0.6f, settleFactor = 0.6f;
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * A null interpolation makes libgdx's temporal actions progress linearly, so the hop moves at
	 * constant speed.
	 */
	Interpolation moveInterpolation = null;

	public FlipEffect() {
		this.next = new WobbleEffect();
	}

	@Override
	public final void applyWith(ThemeActor parent, ThemeActor target) {
		// Doubling both faces here lets the scaleTo(1, 1, scale) steps in createActionWith shrink
		// them from twice their size when this runs first.
		parent.frontFace.setScale(2.0f);
		parent.backFace.setScale(2.0f);
	}

	@Override
	public final void apply2(ThemeActor parent) {
	}

	@Override
	public final Action createActionWith(final ThemeActor parent, ThemeActor target) {
		float half = target.getWidth() / 2.0f;
		// Example: a target 200 wide gives half 100, hop offset diff 20 and start x = tx + 50; y
		// is offset by the width too, not the height.
		float diff = half * 0.2f;
		float tx = target.getX();
		float ty = target.getY();
		float x = tx + (half / 2.0f);
		float y = ty + (half / 2.0f);

		// Setup is instant. Then the front face's rotations (0.6 + 0.6 + 0.4 × scale) run beside
		// its hop (1.2 + 0.3 × scale), which goes +diff on an axis where the parent's coordinate
		// exceeds the target's and -diff otherwise. The back face copies this motion but fades out
		// during its last rotation.
		return ActionFactory.sequence(

				ActionFactory.parallel(

				// initial setup
						ActionFactory.parallel(ActionFactory.withTarget(
								parent.frontFace, Actions.moveTo(x, y)),
								ActionFactory.withTarget(parent.frontFace,
										Actions.rotateTo(-angle))
						), ActionFactory.parallel(

								ActionFactory.withTarget(parent.backFace,
										Actions.moveTo(x, y)),
								ActionFactory.withTarget(parent.backFace,
										Actions.rotateTo(-angle)),
								ActionFactory.withTarget(parent.backFace,
										ActionFactory.toggle(true)),
								ActionFactory.withTarget(parent.backFace,
										Actions.alpha(1.0f))
						)),

				ActionFactory.parallel(

						ActionFactory.parallel(

								// scale with "swing"
								ActionFactory.withTarget(parent.frontFace,
										Actions.scaleTo(1.0f, 1.0f, scale)),

								ActionFactory.sequence(

								// Rotate and "swing" back

										ActionFactory.withTarget(parent.frontFace,
												Actions.rotateTo(angle, scale
														* swingFactor, interpolation)),
										ActionFactory.withTarget(parent.frontFace,
												Actions.rotateTo(-angle, scale
														* settleFactor, interpolation)),
										ActionFactory.withTarget(parent.frontFace,
												Actions.rotateTo(0f, scale * 0.4f, interpolation))

								),

								// Perforr a small "hop"
								ActionFactory.sequence(ActionFactory.withTarget(
										parent.frontFace,
										Actions.moveTo(parent.getX()
												+ (parent.getX() > target.getX() ? diff : -diff),
												parent.getY()
														+ (parent.getY() > target.getY() ? diff : -diff),
												scale * 1.2f, moveInterpolation)),
										ActionFactory.withTarget(parent.frontFace,
												Actions.moveTo(parent.getX(),
														parent.getY(), scale * 0.3f, moveInterpolation))
								)
						),

						// Faze Out, same as frontFace
						ActionFactory.parallel(

								ActionFactory.withTarget(parent.backFace,
										Actions.scaleTo(1.0f, 1.0f, scale)),

								ActionFactory.sequence(

										ActionFactory.withTarget(parent.backFace,
												Actions.rotateTo(angle, scale
														* swingFactor, interpolation)),
										ActionFactory.withTarget(parent.backFace,
												Actions.rotateTo(-angle, scale
														* settleFactor, interpolation)),
										ActionFactory.parallel(ActionFactory.withTarget(
												parent.backFace,
												Actions.fadeOut(scale * 0.2f)),
												ActionFactory.withTarget(parent.backFace,
														Actions.rotateTo(0f, scale * 0.4f,
																interpolation))
										)

								),
								// Translate back to our position
								ActionFactory.sequence(ActionFactory.withTarget(
										parent.backFace,
										Actions.moveTo(parent.getX()
												+ (parent.getX() > target.getX() ? diff : -diff),
												parent.getY()
														+ (parent.getY() > target.getY() ? diff
																: -diff),
												scale * 1.2f, moveInterpolation)),
										ActionFactory.withTarget(parent.backFace,
												Actions.moveTo(parent.getX(),
														parent.getY(), scale * 0.3f, moveInterpolation))
								)
						)),
				ActionFactory.withTarget(parent.backFace,
						ActionFactory.toggle(false)));
	}

	/**
	 * The front face tilts to +5 at once, then fades out and shrinks to half over scale while
	 * swinging and hopping. Afterwards the parent is hidden and the alpha is restored to 1, so the
	 * face is opaque when shown again.
	 */
	@Override
	public final Action createAction(final ThemeActor parent) {
		float half = parent.getWidth() / 2.0f;
		// Example: width 200 gives half 100 and diff2 5, so the face hops to x + 55, y + 55, then
		// settles at x + 50, y + 50.
		float diff2 = half * 0.05f;

		float x = parent.getX();
		float y = parent.getY();

		return ActionFactory.sequence(

				ActionFactory.withTarget(parent.frontFace, Actions.rotateTo(-angle)),

				ActionFactory.parallel(

						ActionFactory.withTarget(parent.frontFace,
								Actions.fadeOut(scale)),

						ActionFactory.withTarget(parent.frontFace,
								Actions.scaleTo(0.5f, 0.5f, scale)),

						ActionFactory.sequence(

						ActionFactory.withTarget(parent.frontFace,
								Actions.rotateTo(angle, scale * swingFactor, interpolation)),
								ActionFactory.withTarget(parent.frontFace,
										Actions.rotateTo(-angle, scale * settleFactor,
												interpolation)),
								ActionFactory.withTarget(parent.frontFace,
										Actions.rotateTo(0f, scale * 0.4f, interpolation))
						),

				// Perforr a small "hop"
						ActionFactory.sequence(ActionFactory.withTarget(parent.frontFace,
								Actions.moveTo(x + (half / 2.0f) + diff2, y
										+ (half / 2.0f) + diff2, scale * 1.2f, moveInterpolation)),
								ActionFactory.withTarget(parent.frontFace,
										Actions.moveTo(x + (half / 2.0f), y
												+ (half / 2.0f), scale * 0.3f, moveInterpolation))
						)
				),
				ActionFactory.withTarget(parent, Actions.visible(false)),

				ActionFactory.withTarget(parent.frontFace, Actions.alpha(1.0f)));
	}
}
