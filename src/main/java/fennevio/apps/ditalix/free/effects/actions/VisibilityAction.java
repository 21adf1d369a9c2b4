/*
 * One-shot action that sets its target's visibility from the visible flag and finishes on its
 * first act.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class VisibilityAction extends Action {

	public boolean visible = false;

	@Override
	public boolean act(float delta) {
		this.target.setVisible(visible);
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		this.visible = false;
	}
}
