package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/** Executes a list of actions at the same time. When this action completes, it only reaches the next (outer) action if all of
 * its actions are complete. */
public class ExParallelAction extends Action {
	/** The children in the order added. */
	protected final Array<Action> actions = new Array<Action>(4);
	private boolean complete;

	public ExParallelAction () {
	}

	public ExParallelAction (Action action) {
		addAction(action);
	}

	public ExParallelAction (Action action1, Action action2) {
		addAction(action1);
		addAction(action2);
	}

	public ExParallelAction (Action action1, Action action2, Action action3) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
	}

	public ExParallelAction (Action action1, Action action2, Action action3, Action action4) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
	}

	public ExParallelAction (Action action1, Action action2, Action action3, Action action4, Action action5) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
		addAction(action5);
	}

	/**
	 * Each call acts every child, including ones that already finished. It returns true only once
	 * all of them report done in the same pass, and after that it returns true without acting
	 * again.
	 */
	public boolean act (float delta) {
		if (complete) return true;
		// Assume done; any child that returns false clears this for the pass.
		complete = true;
		Pool pool = getPool();
		setPool(null); // Ensure this action can't be returned to the pool while executing.
		try {
			for (int i = 0; i < actions.size; i++) {
				final Action action = actions.get(i);
				if (!action.act(delta)) complete = false;
				// When a child detaches this action, the children after it are not acted this
				// pass.
				if (actor == null) return true; // This action was removed.
			}
			return complete;
		} finally {
			setPool(pool);
		}
	}

	/**
	 * Keeps the list and starts every child over; the completion latch is cleared as well.
	 */
	public void restart () {
		complete = false;
		for (int i = 0; i < actions.size; i++) {
			actions.get(i).restart();
		}
	}

	public void reset () {
		super.reset();
		actions.clear();
	}

	/**
	 * Passes the actor to every child. On null, each child is also detached and dropped from the
	 * list.
	 */
	public void setActor (Actor actor) {
		for (int i = 0; i < actions.size; i++) {
			actions.get(i).setActor(actor);
		}
		if (actor == null) actions.clear();
		super.setActor(actor);
	}

	/**
	 * If this action is already attached, the child gets the actor now; otherwise it gets it in
	 * setActor.
	 */
	public void addAction (Action action) {
		actions.add(action);
		if (actor != null) {
			action.setActor(actor);
		}
	}

	/**
	 * Drops the child from the list. The child's actor is left as it is.
	 */
	public void removeAction (Action action) {
		actions.removeValue(action, true);
	}
}
