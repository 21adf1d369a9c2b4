package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/** Executes a list of actions one at a time. When this action completes, it only reaches the next (outer) action once all of its
 * actions are complete. */
public class ExSequenceAction extends ExParallelAction {
	/**
	 * The child being run; null means there are no children or all have finished.
	 */
	protected Action current;

	public ExSequenceAction () {
		super();
	}

	public ExSequenceAction (Action action) {
		addAction(action);
	}

	public ExSequenceAction (Action action1, Action action2) {
		addAction(action1);
		addAction(action2);
	}

	public ExSequenceAction (Action action1, Action action2, Action action3) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
	}

	public ExSequenceAction (Action action1, Action action2, Action action3, Action action4) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
	}

	public ExSequenceAction (Action action1, Action action2, Action action3, Action action4, Action action5) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
		addAction(action5);
	}

	/**
	 * Only the first add sets current. An add after the sequence finished sets it back to the head
	 * of the list.
	 */
	public void addAction (Action action) {
		super.addAction(action);
		if (null == current) {
			current = actions.first();
		}
	}

	/**
	 * Acts only the current child. A finished child hands over to the next on the following call,
	 * not in the same one; an empty list finishes at once.
	 */
	public boolean act (float delta) {
		if (current == null) return true;
		Pool pool = getPool();
		setPool(null); // Ensure this action can't be returned to the pool while executing.
		try {
			if (!current.act(delta)) {
				return false;
			}
			if (actor == null) {
				return true; // This action was removed.
			}
			// Returning false below lets the next child start on the next call.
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
