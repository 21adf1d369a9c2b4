/*
 * Zooms and fades a ThemeActor's front face out toward a target, and grows it back in from nothing
 * with a small wobble. Both use libGDX scene2d actions timed by the inherited scale field. angle,
 * -5 degrees, is the tilt both directions start from.
 */
package fennevio.apps.ditalix.free.animation.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ZoomFade extends ScaledEffect {
	float angle = -5;

	@Override
	public final void applyWith(ThemeActor a, ThemeActor t) {

	}

	@Override
	public final Action createActionWith(ThemeActor a, ThemeActor t) {
		// Both faces snap to angle, and the back face is shown opaque and fades over 0.6×scale.
		// Meanwhile the front face doubles, fades and moves over scale seconds to a point a
		// quarter into the target, e.g. (220,110) for an 80×40 target at (200,100). The back face
		// straightens only after the front face's 0.8×scale turn, so that branch runs 1.4×scale,
		// the longest here. Cleanup restores front alpha, but the front face's scale stays at 2.
		return ActionFactory.withTarget(a,
				ActionFactory.sequence(
						ActionFactory.parallel(
								ActionFactory.withTarget(a.frontFace, Actions.rotateTo(angle)),
								ActionFactory.withTarget(a.backFace, Actions.rotateTo(angle)),
								ActionFactory.withTarget(a.backFace, ActionFactory.toggle(true)),
								ActionFactory.withTarget(a.backFace, Actions.alpha(1f)),
								ActionFactory.withTarget(a.backFace, Actions.fadeOut(scale * 0.6f)),
								ActionFactory.parallel(
										ActionFactory.withTarget(a.frontFace, Actions.scaleTo(2, 2, scale)),
										ActionFactory.sequence(
												ActionFactory.withTarget(a.frontFace, Actions.rotateTo(0, scale * 0.8f)),
												ActionFactory.withTarget(a.backFace, Actions.rotateTo(0, scale * 0.6f))),
										ActionFactory.withTarget(a.frontFace, Actions.fadeOut(scale))),
								ActionFactory.withTarget(a.frontFace,
										Actions.moveTo(t.getX() + t.getWidth() / 4, t.getY() + t.getHeight() / 4, scale))),
						ActionFactory.withTarget(a, Actions.visible(false)),
						ActionFactory.withTarget(a.frontFace, Actions.alpha(1.0f)),
						ActionFactory.withTarget(a.backFace, ActionFactory.toggle(false)),
						ActionFactory.withTarget(a, Actions.scaleTo(1f, 1f))));
	}

	@Override
	public final void apply2(ThemeActor a) {
		// The front face starts at zero size so that createAction can grow it to 1.
		a.frontFace.setScale(0, 0);
	}

	@Override
	public final Action createAction(ThemeActor a) {
		// After the actor is shown, the front face snaps to -5 degrees, swings to +10 over
		// 0.8×scale and returns to 0 over 0.6×scale. At the same time it grows to full size over
		// scale, so the wobble (1.4×scale) outlasts the growth.
		return ActionFactory.withTarget(a, ActionFactory.sequence(ActionFactory.withTarget(a, Actions.visible(true)),
				ActionFactory.parallel(ActionFactory.withTarget(a.frontFace, Actions.rotateTo(angle))),
				ActionFactory.parallel(ActionFactory.sequence(
						ActionFactory.withTarget(a.frontFace, Actions.rotateTo(-angle * 2, scale * 0.8f)),
						ActionFactory.withTarget(a.frontFace, Actions.rotateTo(0, scale * 0.6f))),
						ActionFactory.withTarget(a.frontFace, Actions.scaleTo(1f, 1f, scale)))));
	}

}
