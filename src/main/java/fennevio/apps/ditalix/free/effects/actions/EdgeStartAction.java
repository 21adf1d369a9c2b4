/*
 * Chooses a random edge cell of a shapes grid and a sweep mode that fits it, then lets
 * ShapeSweepAction run the sweep. The first act call only does this setup and returns false, and
 * every later call delegates to the parent.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

public class EdgeStartAction extends ShapeSweepAction implements TimeCurve {

	@Override
	public boolean act(float delta) {
		if (this.current == null) {
			ShapesGroup container = (ShapesGroup) this.target;
			if (this.actor != null) {
				// MathUtils.random(3) returns 0 to 3 inclusive, so all four edges can be chosen.
				// For example, 2 starts at column 0 on a random row and sweeps columnRight.
				switch (MathUtils.random(3)) {
					case 0:
						this.mode = SweepDirection.columnLeft;
						this.current = container.getShape(container.granWidth - 1,
								MathUtils.random(container.granHeight - 1));
						break;
					case 1:
						this.mode = SweepDirection.rowDown;
						this.current = container.getShape(MathUtils.random(container.granWidth - 1),
								container.granHeight - 1);
						break;
					case 2:
						this.mode = SweepDirection.columnRight;
						this.current = container.getShape(0, MathUtils.random(container.granHeight - 1));
						break;
					case 3:
						this.mode = SweepDirection.rowUp;
						this.current = container.getShape(MathUtils.random(container.granWidth - 1), 0);
						break;
				}
				this.start = this.current;
				this.elapsed = 0.0F;
			} else {
				// With no actor there is nothing to sweep, so the action reports itself finished.
				return true;
			}
			return false;
		} else {
			return super.act(delta);
		}
	}

}
