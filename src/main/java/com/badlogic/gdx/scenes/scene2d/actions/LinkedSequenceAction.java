package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/** Executes a list of actions one at a time. When this action completes, it only reaches the next (outer) action once all of its
 * actions are complete.
 *
 * Action groups use Node to wrap each action, not Array.
 *
 */
public class LinkedSequenceAction extends DelegateAction implements Pool.Poolable {
	protected float delay;
	protected float acc;
	/**
	 * The node being run; nodes before it have already gone back to the pool.
	 */
	public Node current;
	public Node first, last;
	private Node tmp;

	public LinkedSequenceAction () {
		super();
	}

	/** Add an action to this group that will follow the previous action. */
	public void addAction (Action action) {
		addAction(null, action);
	}

	/** Ad an action to this group.
	 * @param target 			If not null, this is set as the actor of the action given.
	 * @param action			The action to add.
	 */
	public void addAction (Actor target, Action action) {
		Node prev = last;
		last = Pools.obtain(Node.class);
		last.action = action;
		// The first node added also becomes current.
		if (prev == null) {
			// first item in the list
			current = first = last;
		} else {
			prev.next = last;
		}
		if (target != null) {
			action.setActor(target);
		}
	}

	public void addAction (Actor target, Action action, Action ... actions) {
		addAction(target, action);
		for (Action each : actions) {
			addAction(target, each);
		}
	}

	/** Frees the nodes from current to the end of the list; current ends up null. */
	protected void free() {
		while (current != null) {
			Node next = current.next;
			Pools.free(current);
			current = next;
		}
	}

	/**
	 * Acts one child per call. A finished child's node is freed at once, and the next child starts
	 * on the following call.
	 */
	protected boolean delegate(float delta) {
		if (actor == null) {
			free();
			return true;
		}

		// A null current means the list is empty or finished, which reports done.
		if (current != null && current.action.act(delta)) {
			tmp = current.next;
			Pools.free(current);
			current = tmp;
		}

		return current == null;
	}

	public void reset () {
		// Frees the nodes from current onward before the heads are dropped.
		free();
		current = null;
		last = first = null;
		delay = 0;

		super.reset();
	}

	private static class Node implements Pool.Poolable {
		Node next;
		Action action;

		@Override
		public void reset () {
			next = null;
			action = null;
		}
	}
}
