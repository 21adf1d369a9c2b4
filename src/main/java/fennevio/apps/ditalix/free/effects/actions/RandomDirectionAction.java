/*
 * Runs a ShiftAction without end, changing axis when the shift finishes or when a random 2 to 6
 * second interval passes. Each change resumes from the last cell the shift reached.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public class RandomDirectionAction extends ShiftAction implements TimeCurve {
	/**
	 * Last non-null currentShape, so a turn still has a start cell after the shift has set
	 * currentShape to null.
	 */
	private ThemeActor currentShape2;
	private float elapsed2;
	private float interval = (float)MathUtils.random(2, 6);

	@Override
	public boolean act(float delta) {

		if (this.currentShape != null) {
			this.currentShape2 = this.currentShape;
		}

		if (super.act(delta)) {
			setDirection(pickDirection());
			setStartShape(this.currentShape2);
			return false;
		} else {
			if (this.elapsed2 > this.interval) {
				setDirection(pickDirection());
			setStartShape(this.currentShape2);
				this.elapsed2 = 0.0F;
				this.interval = (float)MathUtils.random(2, 6);
			} else {
				this.elapsed2 += delta;
			}

			return false;
		}
	}

	@Override
	public final float timeLeft(float delta) {
		return this.duration - this.elapsed2 - delta;
	}

	/**
	 * Always switches axis: LEFT or RIGHT become UP or DOWN at random, UP or DOWN become LEFT or
	 * RIGHT, and the unset direction 0 becomes LEFT.
	 */
	private int pickDirection() {
		switch (this.direction) {
			case Direction.RIGHT:
			case Direction.LEFT:
				return MathUtils.randomBoolean() ? Direction.UP : Direction.DOWN;
			case Direction.UP:
			case Direction.DOWN:
				return MathUtils.randomBoolean() ? Direction.LEFT : Direction.RIGHT;
			default:
				return Direction.LEFT;
		}
	}

}
