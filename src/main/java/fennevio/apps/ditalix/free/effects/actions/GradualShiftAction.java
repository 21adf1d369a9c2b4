/*
 * Starts a shift at a random cell of the last grid row, with a step time drawn between minSpeed
 * and maxSpeed, then leaves every later frame to ShiftAction.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

public class GradualShiftAction extends ShiftAction implements TimeCurve {

	protected float minSpeed;
	protected float maxSpeed;

	@Override
	public boolean act(float delta) {
		if (this.currentShape == null) {
			ShapesGroup container = (ShapesGroup) this.target;
			if (this.actor != null) {

				this.currentShape = container.getShape(	MathUtils.random(0, container.granWidth - 1),
														container.granHeight - 1);

				// duration is the wait between steps in ShiftAction, so a larger draw gives a
				// slower shift.
				this.duration = (float)MathUtils.random(this.minSpeed, this.maxSpeed);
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

	/**
	 * Only the upper bound changes; minSpeed keeps whatever value it had.
	 */
	public final void setSlow() {
		this.maxSpeed = 0.2F;
	}

	public final void setFast() {
		this.minSpeed = 0.05F;
	}
}
