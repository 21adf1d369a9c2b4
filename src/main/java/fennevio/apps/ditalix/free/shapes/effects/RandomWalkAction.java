/*
 * Sends four random walkers out from a start shape in a ShapesGroup, each setting off a transform
 * on the idle shapes it lands on. Every walker steps to a neighbour once per 0.1 second interval,
 * six steps at most, and may turn after each step. act drives all four until one of them stops,
 * which ends the action. setStart and then createWalkers must be called before the first act,
 * since the walkers are built from current.
 */
package fennevio.apps.ditalix.free.shapes.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;
import fennevio.apps.ditalix.free.effects.actions.ShiftAction.Direction;

public class RandomWalkAction extends Action {

	protected ThemeActor origin;
	protected ThemeActor current;

	private Walker walkerA;
	private Walker walkerB;
	private Walker walkerC;
	private Walker walkerD;

	@Override
	public boolean act(float delta) {
		// done as soon as one walker has stopped; later walkers are not advanced then
		return !advance(walkerA, delta) || !advance(walkerB, delta)
				|| !advance(walkerC, delta) || !advance(walkerD, delta);
	}

	@SuppressWarnings("incomplete-switch")
	private boolean advance(Walker walker, float delta) {
		ShapesGroup sg = (ShapesGroup) target;
		
		// A walker with no steps left stops the action, and so does a null current.
		if (current == null || walker.remaining <= 0) {
			return false;
		}

		if (walker.elapsed > walker.interval && walker.shape != null) {

			walker.elapsed = 0f;

			ThemeActor nextShape = null;
			// Each direction maps to one neighbour lookup: RIGHT goes to the lower shape, LEFT to
			// the upper, UP to the left and DOWN to the right.
			switch (walker.direction) {
				case Direction.RIGHT: {
					// explode below
					nextShape = sg.getLowerShape(walker.shape);
					// MathUtils.random(3) yields 0 to 3. A 3 matches no case and keeps the
					// direction, so a RIGHT walker stays RIGHT half the time and turns UP or DOWN
					// a quarter of the time each.
					switch (MathUtils.random(3)) {
						case 0:
							walker.direction = Direction.UP;
							break;
						case 1:
							walker.direction = Direction.DOWN;
							break;
						case 2:
							walker.direction = Direction.RIGHT;
							break;
					}
					break;
				}
				case Direction.LEFT: {
					// explode top
					nextShape = sg.getUpperShape(walker.shape);
					switch (MathUtils.random(3)) {
						case 0:
							walker.direction = Direction.UP;
							break;
						case 1:
							walker.direction = Direction.DOWN;
							break;
						case 2:
							walker.direction = Direction.LEFT;
							break;
					}
					break;
				}
				case Direction.UP: {
					// explode left
					nextShape = sg.getLeftShape(walker.shape);
					switch (MathUtils.random(3)) {
						case 0:
							walker.direction = Direction.RIGHT;
							break;
						case 1:
							walker.direction = Direction.UP;
							break;
						case 2:
							walker.direction = Direction.LEFT;
							break;
					}
					break;
				}
				case Direction.DOWN: {
					// explode right
					nextShape = sg.getRightShape(walker.shape);
					switch (MathUtils.random(3)) {
						case 0:
							walker.direction = Direction.DOWN;
							break;
						case 1:
							walker.direction = Direction.RIGHT;
							break;
						case 2:
							walker.direction = Direction.LEFT;
							break;
					}
					break;
				}
			}

			// Once shape is null, this walker no longer moves but still counts down once per interval.
			walker.shape = nextShape;
			if (nextShape != null) {
				if (nextShape.isIdle())
					nextShape.addAction(ActionFactory.transformAction());
			}
			walker.remaining--;
		} else if (walker.shape == null && walker.elapsed > walker.interval) {
			walker.elapsed = 0f;
			walker.remaining--;
		} else {
			// Time only builds up on frames without a step, so the delta of a step frame is
			// dropped.
			walker.elapsed += delta;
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
	}

	/**
	 * Must follow setStart. With current still null, every walker starts on nothing and act ends
	 * at once.
	 */
	public final void createWalkers() {
		walkerA = new Walker(Direction.RIGHT, current);
		walkerB = new Walker(Direction.LEFT, current);
		walkerC = new Walker(Direction.UP, current);
		walkerD = new Walker(Direction.DOWN, current);
	}

	public final void setStart(ThemeActor start) {
		origin = start;
		current = start;
	}

	/**
	 * Per-walker state: remaining counts steps left from 6, and interval is the time in seconds
	 * between steps.
	 */
	private final class Walker {
		public float elapsed = 0f;
		public int remaining = 6;
		public int direction;
		public ThemeActor shape;
		public float interval;

		public Walker(final int initialDir, final ThemeActor origin) {
			direction = initialDir;
			shape = origin;
			interval = 0.1f;
		}
	}
}
