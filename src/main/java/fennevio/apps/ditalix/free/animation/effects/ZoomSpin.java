/*
 * Zooms a ThemeActor out toward a target and back in with libGDX scene2d actions, using the
 * inherited scale field as a duration. On the way out, the front and back faces get the same
 * scale, tilt, fade and move steps, so the pair travels as one. On the way in, only the front face
 * is animated, growing from the zero scale that apply2 sets.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ZoomSpin extends ScaledEffect {
	float angle = -5;

	@Override
	public final void applyWith(ThemeActor a, ThemeActor t) {
		// The back face starts at full size, so doubling it in createActionWith ends at 2.
		a.backFace.setScale(1);
	}

	@Override
	public final Action createActionWith(ThemeActor a, ThemeActor t) {
		// The leading steps take no time: they tilt both faces to -5 degrees, toggle the back face
		// on and make both faces opaque. Each face then doubles and fades over scale seconds while
		// swinging to +10 degrees over 0.8×scale and back to 0 over 0.6×scale. Both glide to a
		// point a quarter into the target, e.g. (210,105) for a 40×20 target at (200,100). The
		// 1.4×scale swing ends the group. The face scales are left at 2.
		return ActionFactory.withTarget(a, ActionFactory.sequence(
				ActionFactory.withTarget(a.frontFace, Actions.rotateTo(angle)),
				ActionFactory.withTarget(a.backFace, Actions.rotateTo(angle)),
				ActionFactory.withTarget(a.backFace, ActionFactory.toggle(true)),
				ActionFactory.withTarget(a.frontFace, Actions.alpha(1f)),
				ActionFactory.withTarget(a.backFace, Actions.alpha(1f)),
				ActionFactory.parallel(
						ActionFactory.parallel(
								ActionFactory.withTarget(a.frontFace, Actions.scaleTo(2, 2, scale)),
								ActionFactory.withTarget(a.backFace, Actions.scaleTo(2, 2, scale)),
								ActionFactory.sequence(
										ActionFactory.withTarget(a.frontFace,
												Actions.rotateTo(-angle * 2, scale * 0.8f)),
										ActionFactory.withTarget(a.frontFace,
												Actions.rotateTo(0, scale * 0.6f))),
								ActionFactory.sequence(
										ActionFactory.withTarget(a.backFace, Actions.rotateTo(-angle * 2, scale * 0.8f)),
										ActionFactory.withTarget(a.backFace, Actions.rotateTo(0, scale * 0.6f))),
								ActionFactory.withTarget(a.frontFace, Actions.fadeOut(scale)),
								ActionFactory.withTarget(a.backFace, Actions.fadeOut(scale))),
						ActionFactory.withTarget(a.frontFace,
								Actions.moveTo(t.getX() + t.getWidth() / 4, t.getY() + t.getHeight() / 4, scale)),
						ActionFactory.withTarget(a.backFace,
								Actions.moveTo(t.getX() + t.getWidth() / 4, t.getY() + t.getHeight() / 4, scale))),
				ActionFactory.withTarget(a, Actions.visible(false)),
				ActionFactory.withTarget(a.frontFace, Actions.alpha(1.0f)),
				ActionFactory.withTarget(a.backFace, ActionFactory.toggle(false)),
				ActionFactory.withTarget(a, Actions.scaleTo(1f, 1f))));
	}

	@Override
	public final void apply2(ThemeActor a) {
		// Only the front face is collapsed; the back face keeps its scale.
		a.frontFace.setScale(0, 0);
	}

	@Override
	public final Action createAction(ThemeActor a) {
		// The result is a bare sequence rather than one wrapped in withTarget(a, ...), and each
		// step names its own target. The front face snaps to -5 degrees, swings to +10 and back to
		// 0 over 1.4×scale, and reaches full size after scale seconds.
		return ActionFactory.sequence(ActionFactory.withTarget(a, Actions.visible(true)),
				ActionFactory.parallel(ActionFactory.withTarget(a.frontFace, Actions.rotateTo(angle))),
				ActionFactory.parallel(
						ActionFactory.sequence(
								ActionFactory.withTarget(a.frontFace, Actions.rotateTo(-angle * 2, scale * 0.8f)),
								ActionFactory.withTarget(a.frontFace, Actions.rotateTo(0, scale * 0.6f))),
						ActionFactory.withTarget(a.frontFace, Actions.scaleTo(1, 1, scale))));
	}
}
