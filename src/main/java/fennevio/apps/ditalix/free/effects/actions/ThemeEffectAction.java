/*
 * Fires a touch effect chosen by the theme on a random grid cell after each delay, for as long as
 * the action is attached. The first call draws the delay between minDelay and maxDelay and picks a
 * first cell. Each later call waits until elapsed exceeds delay, launches the effect for the
 * current cell if it is idle and on a stage, then picks the next random cell. act always returns
 * false.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.actors.ThemeActor;

public class ThemeEffectAction extends Action implements TimeCurve {

	protected float delay;
	protected float minDelay;
	protected float maxDelay;

	protected ThemeActor firstShape;
	protected ThemeActor currentShape;
	/**
	 * Selects the effect each fired cell triggers. It must be set before the first delay passes,
	 * because a switch on a null enum throws NullPointerException.
	 */
	ThemeSettingsData.TouchEffect touchEffect;

	/**
	 * Private timer, set to zero at setup, after each fired step and on reset.
	 */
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
				this.delay = (float)MathUtils.random(this.minDelay, this.maxDelay);
				// random(n - 1) covers indices 0 to n - 1, so any cell of the granWidth by
				// granHeight grid can be picked.
				this.currentShape = container.getShape(	MathUtils.random(container.granWidth - 1),
														MathUtils.random(container.granHeight - 1));
				this.firstShape = this.currentShape;
			}
			this.elapsed = 0.0F;
		} else {
			if (this.elapsed > this.delay) {
				this.elapsed = 0.0F;
				/* Add new animation */
				if (this.currentShape.isIdle() && this.currentShape.getStage() != null) {
					// Four effects are added to the stage root with the cell as their origin, so
					// they run outside the cell itself. None animates only this cell.
					switch(touchEffect)
					{
						case AllLineAnnihilation:
							this.currentShape.getStage().getRoot().addAction(ActionFactory.explodeAction(currentShape));
							break;
						case AllLineWave:
							this.currentShape.getStage().getRoot().addAction(ActionFactory.implodeAction(currentShape));
							break;
						case Worms:
							this.currentShape.getStage().getRoot().addAction(ActionFactory.spinAction(currentShape));
							break;
						case Sight:
							this.currentShape.getStage().getRoot().addAction(ActionFactory.slideAction(currentShape));
							break;
						case None:
							this.currentShape.addAction(ActionFactory.transformAction());
							break;
					}
				}

				// The next cell is picked whether or not an effect fired, so a busy cell is simply
				// passed over.
				this.currentShape = target.getShape(MathUtils.random(target.granWidth - 1),
						MathUtils.random(target.granHeight - 1));
			} else {
				this.elapsed += delta;
			}
		}

		return false;
	}
}
