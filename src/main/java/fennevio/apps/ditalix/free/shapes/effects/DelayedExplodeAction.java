/*
 * Spreads a transform effect from a start shape outward along its column and row in a ShapesGroup
 * as a ripple, nearest shapes first. On the first act it walks below, above, left and right of the
 * start until a neighbour lookup gives null or the shape itself. It queues a delayed transform on
 * each idle shape it meets. setStart must come first and the target must be a ShapesGroup; the
 * action ends after that single pass.
 */
package fennevio.apps.ditalix.free.shapes.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public class DelayedExplodeAction extends Action {

	protected ThemeActor origin;
	protected ThemeActor current;

	private boolean finished = false;

	@Override
	public boolean act(float delta) {
		if (!finished) {
			// Delay for the first idle shape. It rises by DELAY_INCR per idle shape, so they start
			// at 0, 0.1, 0.2 seconds and so on, and busy shapes are skipped without taking a slot.
			float START_DELAY = 0.0f;
			float DELAY_INCR = 0.1f;

			ShapesGroup sg = (ShapesGroup) target;

			// below
			if (current != null) {
				ThemeActor shape = current;

				float DELAY = START_DELAY;
				while (shape != null
						&& shape != sg.getLowerShape(shape)) {
					shape = sg.getLowerShape(shape);
					// A null neighbour ends the walk before isIdle is reached.
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY += DELAY_INCR;
					}
				}
			}

			// above
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;

				float DELAY = START_DELAY;
				while (shape != null
						&& shape != sg.getUpperShape(shape)) {
					shape = sg.getUpperShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY += DELAY_INCR;
					}
				}
			}

			// left
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;

				float DELAY = START_DELAY;
				while (shape != null
						&& shape != sg.getLeftShape(shape)) {
					shape = sg.getLeftShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY += DELAY_INCR;
					}
				}
			}

			// right
			sg = (ShapesGroup) target;
			if (current != null) {
				float DELAY = START_DELAY;
				ThemeActor shape = current;
				while (shape != null
						&& shape != sg.getRightShape(shape)) {
					shape = sg.getRightShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY += DELAY_INCR;
					}
				}
			}
			finished = true;
		}
		// Returning true finishes this action at once; the queued delays then run among each
		// shape's own actions.
		return true;
	}

	@Override
	public void restart() {
		super.restart();
		current = origin;
	}

	@Override
	public void reset() {
		super.reset();
		current = null;
		origin = null;
		finished = false;
	}

	public final void setStart(ThemeActor start) {
		origin = start;
		current = start;
	}
}
