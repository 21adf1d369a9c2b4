package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/** Executes a list of actions one at a time. When this action completes, it only reaches the next (outer) action once all of its
 * actions are complete.
 *
 * set 変数の操作で初めの1回のみsetActorを行う
 */
public class ExTargetSequenceAction extends ExTargetParallelAction {
	protected Action current;

	public ExTargetSequenceAction () {
		super();
	}

	public ExTargetSequenceAction (Action action) {
		addAction(action);
	}

	public ExTargetSequenceAction (Action action1, Action action2) {
		addAction(action1);
		addAction(action2);
	}

	public ExTargetSequenceAction (Action action1, Action action2, Action action3) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
	}

	public ExTargetSequenceAction (Action action1, Action action2, Action action3, Action action4) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
	}

	public ExTargetSequenceAction (Action action1, Action action2, Action action3, Action action4, Action action5) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
		addAction(action5);
	}

	public void addAction (Action action) {
		super.addAction(action);
		if (null == current) {
			current = actions.first();
		}
	}

	/**
	 * The first call gives target to every child at once, not only to the current one.
	 */
	public boolean act (float delta) {
		if (current == null) return true;
		Pool pool = getPool();
		setPool(null); // Ensure this action can't be returned to the pool while executing.
		try {
			if(!set){
				for (int i = 0; i < actions.size; i++) {
					actions.get(i).setActor(target);
				}
				set = true;
			}
			if (!current.act(delta)) {
				return false;
			}
			if (actor == null) {
				return true; // This action was removed.
			}
			// The next child starts on the following call.
			final int index = actions.indexOf(current, true) + 1;
			current = index > 0 && index < actions.size ? actions.get(index) : null;
			if (current == null) {
				return true;
			}
			return false;
		} finally {
			setPool(pool);
		}
	}

	public void restart () {
		super.restart();
		current = actions.size > 0 ? actions.first() : null;
	}

	public void reset () {
		super.reset();
		current = null;
	}
}
