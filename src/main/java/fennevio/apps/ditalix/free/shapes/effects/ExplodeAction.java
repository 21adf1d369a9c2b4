/*
 * Triggers a transform on every idle shape in the start shape's column and row of a ShapesGroup,
 * all at the same time. On its first act it follows the lower, upper, left and right neighbour
 * links from the start until a lookup gives null or the shape itself. It then marks itself
 * finished and reports done. setStart must be called first, and the target must be a ShapesGroup.
 */
package fennevio.apps.ditalix.free.shapes.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public class ExplodeAction extends Action {

	protected ThemeActor origin;
	protected ThemeActor current;

	private boolean finished = false;

	@Override
	public boolean act(float delta) {
		if (!finished) {
			ShapesGroup sg = (ShapesGroup) target;

			// below
			if (current != null) {
				ThemeActor shape = current;
				// Stops at the edge, where the group gives null or returns the same shape as its
				// own neighbour.
				while (shape != null
						&& shape != sg.getLowerShape(shape)) {
					shape = sg.getLowerShape(shape);
					if (shape == null) {
						break;
					}
					// Shapes already busy are passed over, but the walk carries on beyond them.
					if (shape.isIdle())
						shape.addAction(ActionFactory.transformAction());
				}
			}

			// above
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;
				while (shape != null
						&& shape != sg.getUpperShape(shape)) {
					shape = sg.getUpperShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle())
						shape.addAction(ActionFactory.transformAction());
				}
			}

			// left
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;
				while (shape != null
						&& shape != sg.getLeftShape(shape)) {
					shape = sg.getLeftShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle())
						shape.addAction(ActionFactory.transformAction());
				}
			}

			// right
			sg = (ShapesGroup) target;
			if (current != null) {
				ThemeActor shape = current;
				while (shape != null
						&& shape != sg.getRightShape(shape)) {
					shape = sg.getRightShape(shape);
					if (shape == null) {
						break;
					}
					if (shape.isIdle())
						shape.addAction(ActionFactory.transformAction());
				}
			}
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
