/*
 * Builds libGDX scene2d action trees for the two faces of a ThemeActor. createActionWith snaps
 * both faces to full size at the actor's spot with the back face opaque over a transparent front
 * face, then fades the back face out while the front face fades in. createAction fades and halves
 * the front face and then hides the actor, and applyWith returns the front face to full size
 * because createAction leaves it at half scale.
 */
package fennevio.apps.ditalix.free.animation.effects;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.parallel;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.sequence;
import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.withTarget;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class FadeToPointEffect extends ScaledEffect {

	public FadeToPointEffect() {
		next = new SpinFadeEffect();
	}

	@Override
	public final void applyWith(final ThemeActor actor, final ThemeActor activeActor) {
		actor.frontFace.setScale(1f);
	}

	@Override
	public final Action createActionWith(final ThemeActor actor, final ThemeActor activeActor) {
		float parentWidth = activeActor.getWidth();
		float finalX = activeActor.getX();
		float finalY = activeActor.getY();

		// The first parallel holds only actions without a duration, so it completes in a single
		// step; the target positions are actor.getX() and getY() as read when this tree is built.
		// With scale 0.4, the back face fades in 0.24 s before toggle(false) runs, while the front
		// face reaches full alpha at 0.4 s.
		return withTarget(
				actor,
				sequence(parallel(withTarget(actor.backFace, ActionFactory.toggle(true)),
								// show the back face and hide the front face
								withTarget(actor.backFace, Actions.alpha(1f)),
								withTarget(actor.frontFace, Actions.scaleTo(1f, 1f)),
								withTarget(actor.backFace, Actions.scaleTo(1f, 1f)), withTarget(actor.frontFace, Actions.alpha(0f)),
								// bring both faces back to the actor's spot
								withTarget(actor.frontFace, Actions.moveTo(actor.getX(), actor.getY())),
								withTarget(actor.backFace, Actions.moveTo(actor.getX(), actor.getY()))),

						parallel(sequence(withTarget(actor.backFace, Actions.fadeOut(scale * .6f)), withTarget(actor.backFace,
								ActionFactory.toggle(false))),
								// cross-fade from the back face to the front face
								withTarget(actor.frontFace, Actions.alpha(1f, scale))

						)));
	}

	@Override
	public final void apply2(ThemeActor actor) {

	}

	@Override
	public final Action createAction(final ThemeActor actor) {
		// Front alpha goes back to 1 only after the actor is hidden, so the face is opaque the
		// next time the actor is shown; its 0.5 scale stays until applyWith resets it.
		return ActionFactory.sequence(
				// fade out and shrink the front face, then hide the actor
				ActionFactory.parallel(ActionFactory.withTarget(actor.frontFace, Actions.fadeOut(scale)),
						ActionFactory.withTarget(actor.frontFace, Actions.scaleTo(.5f, .5f, scale))),
				ActionFactory.withTarget(actor, Actions.visible(false)), ActionFactory.withTarget(actor.frontFace, Actions.alpha(1f)));
	}

	@Override
	public final float defaultScale() {
		return .4f;
	}

}
