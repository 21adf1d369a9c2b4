/*
 * Picks a random edge cell of a shapes grid as the starting point for the inherited ShiftAction,
 * then delegates each later frame to it. Each edge gets a fixed direction: the last column gets
 * UP, the last row RIGHT, column 0 DOWN and row 0 LEFT.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

public class EdgeStartShiftAction extends ShiftAction implements TimeCurve {	

	@Override
	public boolean act(float delta) {
		if (this.currentShape == null) {
			ShapesGroup container = (ShapesGroup) this.target;
			// With no actor the action ends at once instead of choosing a cell.
			if (this.actor != null) {
				
				switch (MathUtils.random(3)) {
					case 0:
						this.direction = Direction.UP;
						this.currentShape = container.getShape(container.granWidth - 1,
								MathUtils.random(container.granHeight - 1));
						break;
					case 1:
						this.direction = Direction.RIGHT;
						this.currentShape = container.getShape(MathUtils.random(container.granWidth - 1),
								container.granHeight - 1);
						break;
					case 2:
						this.direction = Direction.DOWN;
						this.currentShape = container.getShape(0, MathUtils.random(container.granHeight - 1));
						break;
					case 3:
						this.direction = Direction.LEFT;
						this.currentShape = container.getShape(MathUtils.random(container.granWidth - 1), 0);
						break;
				}
				// Saving the start lets ShiftAction.restart rewind currentShape to this edge cell,
				// and zeroing elapsed makes the first step wait a full duration.
				this.startShape = this.currentShape;
				this.elapsed = 0.0F;
			} else {
				return true;
			}
			return false;
		} else {
			return super.act(delta);
		}
	}

}
