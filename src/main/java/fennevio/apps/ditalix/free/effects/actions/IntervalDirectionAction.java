/*
 * Keeps a sweep running without end by choosing a new direction when the inherited sweep finishes
 * or when a random interval has passed. Each new direction restarts from the last known current
 * cell, and act never returns true.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public class IntervalDirectionAction extends ShapeSweepAction implements TimeCurve {
	/**
	 * Last non-null value of current, used as the start cell for each new direction.
	 */
	private ThemeActor currentShape;
	private float elapsed3;
	/**
	 * random(2, 4) yields a whole number of seconds from 2 to 4; each later interval is drawn from
	 * 2 to 6.
	 */
	private float interval2 = (float)MathUtils.random(2, 4);

	@Override
	public boolean act(float delta) {

		if (this.current != null) {
			this.currentShape = this.current;
		}

		if (super.act(delta)) {
			setMode(pickDirection());
			setStart(this.currentShape);
			return false;
		} else {
			if (this.elapsed3 > this.interval2) {
				setMode(pickDirection());
			setStart(this.currentShape);
				this.elapsed3 = 0.0F;
				this.interval2 = (float)MathUtils.random(2, 6);
			} else {
				this.elapsed3 += delta;
			}

			return false;
		}
	}

	@Override
	public final float timeLeft(float delta) {
		return this.interval - this.elapsed3 - delta;
	}

	/**
	 * Switches to the opposite pair: after rowDown or columnRight it picks columnLeft or rowUp,
	 * and after columnLeft or rowUp it picks columnRight or rowDown. Any other mode falls back to
	 * columnRight.
	 */
	private int pickDirection() {
		switch (this.mode) {
			case SweepDirection.rowDown:
			case SweepDirection.columnRight:
				return MathUtils.randomBoolean() ? SweepDirection.columnLeft : SweepDirection.rowUp;
			case SweepDirection.columnLeft:
			case SweepDirection.rowUp:
				return MathUtils.randomBoolean() ? SweepDirection.columnRight : SweepDirection.rowDown;
			default:
				return SweepDirection.columnRight;
		}
	}
}
