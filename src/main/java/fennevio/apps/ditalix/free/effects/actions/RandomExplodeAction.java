/*
 * Triggers transform animations on random cells of a shapes grid, one cell per delay, for as long
 * as the action is attached. The first call draws a delay between minDelay and maxDelay and picks
 * a cell. Each later call adds frame time until the delay is exceeded, then animates that cell if
 * it is idle and on a stage, and picks another. act always returns false.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public class RandomExplodeAction extends Action implements TimeCurve {

	protected float delay;
	protected float minDelay;
	protected float maxDelay;

	protected ThemeActor firstShape;
	protected ThemeActor currentShape;

	private float elapsed;

	@Override
	public final float timeLeft(float delta) {
		return this.delay - this.elapsed - delta;
	}

	@Override
	public void restart() {
		super.restart();
	}

	@Override
	public void reset() {
		super.reset();
		this.currentShape = this.firstShape = null;
		this.elapsed = 0.0F;
	}

	public final void setDelay(float delay) {
		this.delay = delay;
	}

	public final void setMinDelay(float delay) {
		this.minDelay = delay;
	}

	public final void setMaxDelay(float delay) {
		this.maxDelay = delay;
	}

	@Override
	public boolean act(float delta) {
		ShapesGroup target = (ShapesGroup) this.target;

		if (this.currentShape == null) {

			ShapesGroup container = (ShapesGroup) this.target;
			if (this.actor != null) {
				// The delay is drawn only when currentShape is null, so every cell waits the same
				// time until reset clears it.
				this.delay = (float)MathUtils.random(this.minDelay, this.maxDelay);
				this.currentShape = container.getShape(	MathUtils.random(container.granWidth - 1),
														MathUtils.random(container.granHeight - 1));
				this.firstShape = this.currentShape;
			}
			// The timer restarts even without an actor, and currentShape stays null, so setup is
			// tried again next frame.
			this.elapsed = 0.0F;
		} else {
			if (this.elapsed > this.delay) {
				this.elapsed = 0.0F;
				/* Add new animation */
				if (this.currentShape.isIdle() && (ShapesStage) this.currentShape.getStage() != null) {
					this.currentShape.addAction(ActionFactory.transformAction());
				}

				// A new cell is chosen even if the current one was busy, so a busy cell is skipped
				// rather than retried.
				this.currentShape = target.getShape(MathUtils.random(target.granWidth - 1),
						MathUtils.random(target.granHeight - 1));
			} else {
				this.elapsed += delta;
			}
		}

		return false;
	}
}
