/*
 * Walks a line of grid cells one step per duration. Each step starts a transform animation on the
 * current cell and spreads it to neighbours until their summed size would pass limit. direction
 * selects both the neighbour used for spreading and the cell to move to next. act returns true
 * once currentShape is null or the direction is unset, and restart returns to startShape.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public class ShiftAction extends Action implements TimeCurve {

	/**
	 * Integer constants can serve as switch labels on the int field, and 0 stays free to mean no
	 * direction.
	 */
	public static final class Direction {
		protected Direction() {
			super();
		}

		public static final int LEFT = 1;
		public static final int RIGHT = 2;
		public static final int UP = 3;
		public static final int DOWN = 4;
		private static final int[] VALUES = {LEFT, RIGHT, UP, DOWN};

		/**
		 * Returns a copy so callers cannot change the shared array.
		 */
		public static int[] values() {
			return VALUES.clone();
		}
	}

	protected int direction;

	/**
	 * Seconds to wait between steps.
	 */
	protected float duration;
	protected ThemeActor startShape;
	protected ThemeActor currentShape;
	/**
	 * Largest summed width, or height for vertical directions, of the cells animated in one step.
	 */
	protected int limit;
	/**
	 * Time gathered since the last step; it is set back to zero each time a step fires.
	 */
	protected float elapsed;

	@Override
	public boolean act(float delta) {
		switch (direction) {
			case Direction.LEFT: {
				ShapesGroup target = (ShapesGroup) this.target;

				// A null cell means the walk has no next cell, which finishes the action.
				if (this.currentShape == null) {
					return true;
				} else if (this.elapsed > this.duration) {
					this.elapsed = 0.0F;
					/* Add new animation */
					if (this.currentShape.isIdle()) {
						this.currentShape.addAction(ActionFactory.transformAction());
					}

					// The running total starts with the current cell's width. With limit 100 and
					// cells 30 wide, the current cell and two left neighbours are animated: the
					// total reaches 90, and a third neighbour would make 120.
					int len = (int)this.currentShape.getWidth();

					ThemeActor anchor = this.currentShape;

					while (len < this.limit) {
						anchor = target.getLeftShape(anchor);
						if (anchor == null) {
							break;
						}
						// This is checked before animating, so a neighbour that would push the
						// total past limit is left alone and the spread stops there.
						if (anchor.getWidth() + len > this.limit) {
							break;
						}
						if (anchor.isIdle()) {
							anchor.addAction(ActionFactory.transformAction());
						}
						len += anchor.getWidth();
					}

					// The next step starts from the cell returned by getUpperShape.
					this.currentShape = target.getUpperShape(this.currentShape);
					return false;
				} else {
					this.elapsed += delta;
					return false;
				}
			}
			case Direction.RIGHT: {
				ShapesGroup target = (ShapesGroup) this.target;

				if (this.currentShape == null) {
					return true;
				} else if (this.elapsed > this.duration) {
					this.elapsed = 0.0F;
					/* Add new animation */
					if (this.currentShape.isIdle()) {
						this.currentShape.addAction(ActionFactory.transformAction());
					}

					// The spread works the same as for LEFT, measuring widths along getLeftShape;
					// the next cell comes from getLowerShape.
					int len = (int)this.currentShape.getWidth();

					ThemeActor anchor = this.currentShape;

					while (len < this.limit) {
						anchor = target.getLeftShape(anchor);
						if (anchor == null) {
							break;
						}
						if (anchor.getWidth() + len > this.limit) {
							break;
						}
						if (anchor.isIdle()) {
							anchor.addAction(ActionFactory.transformAction());
						}
						len += anchor.getWidth();
					}

					this.currentShape = target.getLowerShape(this.currentShape);
					return false;
				} else {
					this.elapsed += delta;
					return false;
				}
			}
			case Direction.UP: {
				ShapesGroup target = (ShapesGroup) this.target;

				if (this.currentShape == null) {
					return true;
				} else if (this.elapsed > this.duration) {
					this.elapsed = 0.0F;
					/* Add new animation */
					if (this.currentShape.isIdle()) {
						this.currentShape.addAction(ActionFactory.transformAction());
					}

					// Vertical directions total heights instead and spread through getLowerShape.
					int len = (int)this.currentShape.getHeight();

					ThemeActor anchor = this.currentShape;

					while (len < this.limit) {
						anchor = target.getLowerShape(anchor);
						if (anchor == null) {
							break;
						}
						if (anchor.getHeight() + len > this.limit) {
							break;
						}
						if (anchor.isIdle()) {
							anchor.addAction(ActionFactory.transformAction());
						}
						len += anchor.getHeight();
					}

					// For UP the walk advances through getLeftShape, and for DOWN through
					// getRightShape.
					this.currentShape = target.getLeftShape(this.currentShape);
					return false;
				} else {
					this.elapsed += delta;
					return false;
				}
			}
			case Direction.DOWN: {
				ShapesGroup target = (ShapesGroup) this.target;

				if (this.currentShape == null) {
					return true;
				} else if (this.elapsed > this.duration) {
					this.elapsed = 0.0F;
					/* Add new animation */
					if (this.currentShape.isIdle()) {
						this.currentShape.addAction(ActionFactory.transformAction());
					}

					int len = (int)this.currentShape.getHeight();

					ThemeActor anchor = this.currentShape;

					while (len < this.limit) {
						anchor = target.getLowerShape(anchor);
						if (anchor == null) {
							break;
						}
						if (anchor.getHeight() + len > this.limit) {
							break;
						}
						if (anchor.isIdle()) {
							anchor.addAction(ActionFactory.transformAction());
						}
						len += anchor.getHeight();
					}

					this.currentShape = target.getRightShape(this.currentShape);
					return false;
				} else {
					this.elapsed += delta;
					return false;
				}
			}
			// Direction 0, which reset sets, or any unknown value ends the action at once.
			default:
				return true;
		}
	}

	/**
	 * Seconds until the next step; the value is negative when this frame's delta would overshoot
	 * it.
	 */
	@Override
	public float timeLeft(float delta) {
		return this.duration - this.elapsed - delta;
	}

	@Override
	public void restart() {
		super.restart();
		// Rewinds to the saved start cell and leaves direction, duration and limit as they are.
		this.currentShape = this.startShape;
		this.elapsed = 0.0F;
	}

	@Override
	public void reset() {
		super.reset();
		// Clears both cells and the direction, so a reused action needs a direction and start cell
		// before it can act again.
		this.currentShape = this.startShape = null;
		this.direction = 0;
		this.elapsed = 0.0F;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setDuration(float duration) {
		this.duration = duration;
	}

	/**
	 * Sets both fields, so the walk begins here and restart returns here.
	 */
	public final void setStartShape(ThemeActor shape) {
		this.startShape = shape;
		this.currentShape = shape;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

}
