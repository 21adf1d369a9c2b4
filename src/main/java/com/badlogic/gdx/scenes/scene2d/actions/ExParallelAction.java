package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/** Executes a list of actions at the same time. When this action completes, it only reaches the next (outer) action if all of
 * its actions are complete. The actions are kept in a linked list through their next and prev fields. */
public class ExParallelAction extends Action {
	protected Action firstAction;
	protected Action lastAction;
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
			for (Action action = firstAction; action != null; action = action.next) {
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
		Action action = firstAction;
		while (action != null) {
			action.restart();
			action = action.next;
		}
	}

	public void reset () {
		super.reset();
		Action ction = firstAction;
		while (ction != null) {
			// Read next before the links are cleared, or the walk would stop after one node.
			Action act = ction.next;
			ction.next = null;
			ction.prev = null;
			ction = act;
		}
		firstAction = null;
		lastAction = null;
	}

	/**
	 * Passes the actor to every child. On null, each child is also detached and unlinked; next is
	 * read before its links are cleared.
	 */
	public void setActor (Actor actor) {
		Action action = firstAction;
		while (action != null) {
			action.setActor(actor);
			if (actor == null) {
				Action act = action.next;
				action.next = null;
				action.prev = null;
				action.setActor(null);
				action = act;
			} else {
				action = action.next;
			}
		}
		super.setActor(actor);
	}

	/**
	 * The child's own next/prev fields serve as the links, so an action belongs in only one such
	 * list at a time. If this action is already attached, the child gets the actor now; otherwise
	 * it gets it in setActor.
	 */
	public void addAction (Action action) {
		if (firstAction == null) {
			firstAction = action;
			if (lastAction == null) {
				lastAction = action;
			}
		} else {
			lastAction.next = action;
			action.prev = lastAction;
			lastAction = action;
		}
		if (actor != null) {
			action.setActor(actor);
		}
	}

	/**
	 * Unlinks the child and fixes first/last when it was an end. The child's actor is left as it
	 * is.
	 */
	public void removeAction (Action action) {
		if(action.prev != null){
			action.prev.next = action.next;
		}
		if(action.next != null){
			action.next.prev = action.prev;
		}
		if(firstAction == action){
			firstAction = action.next;
		}
		if(lastAction == action){
			lastAction = action.prev;
		}
		action.next = null;
		action.prev = null;
	}
}
