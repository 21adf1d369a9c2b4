/*
 * Spreads a transform effect from a start shape outward along its column and row in a ShapesGroup,
 * with the farthest shapes starting first. On its first act it walks below, above, left and right
 * of the start, visiting at most five neighbours each way. Every idle neighbour it meets gets a
 * transform wrapped in a delay. setStart must be called first, and the action must sit on a
 * ShapesGroup, since target is cast to one. After that single pass the action reports itself done.
 */
package fennevio.apps.ditalix.free.shapes.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public class DecayingDelayExplodeAction extends Action {

	protected ThemeActor origin;
	protected ThemeActor current;

	private boolean finished = false;
	/**
	 * Steps per direction; a shape that is not idle still uses up a step.
	 */
	private int DECAY_STEPS = 5;
	/**
	 * Delay for the first idle shape met. Each later idle shape gets 0.1 less, so five give about
	 * 0.5, 0.4, 0.3, 0.2 and 0.1 seconds, and the outer ones start first.
	 */
	private float MAX_DELAY = 0.5f;

	@Override
	public boolean act(float delta) {
		if (!finished) {
			float DELAY_INCR = 0.1f;

			ShapesGroup sg = (ShapesGroup) target;

			// below
			if (current != null) {
				// A direction also ends when the group gives back the same shape as its own
				// neighbour.
				ThemeActor shape = current;

				float DELAY = MAX_DELAY;
				int decay = DECAY_STEPS;
				// This loop tests decay > 0, so up to DECAY_STEPS = 5 shapes below are
				// visited, as in the other directions.
				while (shape != null && decay > 0
						&& shape != sg.getLowerShape(shape)) {
					shape = sg.getLowerShape(shape);
					// A null neighbour ends this direction here, before isIdle would be called on
					// it.
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY -= DELAY_INCR;
					}
					decay--;
				}
			}

			// above
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;

				float DELAY = MAX_DELAY;
				int decay = DECAY_STEPS;
				while (shape != null && decay > 0
						&& shape != sg.getUpperShape(shape)) {
					shape = sg.getUpperShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY -= DELAY_INCR;
					}
					decay--;
				}
			}

			// left
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;

				float DELAY = MAX_DELAY;
				int decay = DECAY_STEPS;
				while (shape != null && decay > 0
						&& shape != sg.getLeftShape(shape)) {
					shape = sg.getLeftShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY -= DELAY_INCR;
					}
					decay--;
				}
			}

			// right
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;

				float DELAY = MAX_DELAY;
				int decay = DECAY_STEPS;
				while (shape != null && decay > 0
						&& shape != sg.getRightShape(shape)) {
					shape = sg.getRightShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle()) {
						shape.addAction(Actions.delay(DELAY, ActionFactory
								.transformAction()));
						DELAY -= DELAY_INCR;
					}
					decay--;
				}
			}
			// Only reset clears this flag; restart rewinds current but does not let the spread run
			// again.
			finished = true;
		}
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
