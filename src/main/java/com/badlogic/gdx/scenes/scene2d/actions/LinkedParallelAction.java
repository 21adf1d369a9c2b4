package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/** Executes a list of actions at the same time. When this action completes, it only reaches the next
 * (outer) action if all of its actions are complete.
 *
 * Action groups use Node to wrap each action, not Array.
 *
 */
public class LinkedParallelAction extends DelegateAction implements Pool.Poolable {
	/**
	 * Seconds between the starts of neighbouring children; 0 starts them all together.
	 */
	protected float delay;
	/**
	 * Total delta seen since the first delegate call.
	 */
	protected float acc;
	protected Node first;
	protected Node last;


	public LinkedParallelAction () {
		super();
	}

	/** Add an action to this group. */
	public void addAction (Action action) {
		addAction(null, action);
	}

	/** Ad an action to this group.
	 * @param target 			If not null, this is set as the actor of the action given.
	 * @param action			The action to add.
	 */
	public void addAction (Actor target, Action action) {
		// Each child is wrapped in a pooled Node appended at the tail.
		Node prev = last;
		last = Pools.obtain(Node.class);
		last.action = action;
		if (prev == null) {
			// first item in the list
			first = last;
		} else {
			prev.next = last;
			last.prev = prev;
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

	/** Sets the delay between the starts of consecutive actions in this group. */
	public void setActionDelays (float delay) {
		this.delay = delay;
	}

	/**
	 * Returns every node from first to the pool; first and last are left pointing at them.
	 */
	protected void free() {
		Node zombie = first;
		while (zombie != null) {
			Node killer = zombie;
			zombie = zombie.next;
			Pools.free(killer);
		}
	}

	/**
	 * A child acts once acc exceeds its slot times delay. With delay 0.5 after frames of 0.3 and
	 * 0.4 (acc 0.7), slots 0 and 1 act and slot 2 waits until acc passes 1.0. Finished children
	 * are unlinked and their nodes freed.
	 */
	protected boolean delegate(float delta) {
		if (actor == null) {
			free();
			last = first = null;
			return true;
		}

		Node node = first;

		float i = 0;
		acc += delta;
		while (node != null) {
			// Read before the node may be freed, since freeing clears next.
			Node next = node.next;
			// i counts the nodes still listed, so when an earlier child finishes, the ones behind
			// it move up one slot.
			if (i < acc) if (node.action.act(delta)) {
				// first item in the list
				if (node.prev != null) {
					node.prev.next = node.next;
				} else {
					first = node.next;
				}
				// last item in the list
				if (node.next != null) {
					node.next.prev = node.prev;
				} else {
					last = node.prev;
				}
				Pools.free(node);
			}
			i += delay;
			node = next;
		}

		// Done only when no children remain; an empty group is done at once.
		return first == null;
	}

	public void reset () {
		// Nodes go back to the pool before the heads are cleared; afterwards the heads are null.
		free();
		last = first = null;
		delay = acc = 0;

		super.reset();
	}

	protected static class Node implements Pool.Poolable {
		Node next, prev;
		Action action;

		@Override
		public void reset () {
			next = null;
			prev = null;
			action = null;
		}
	}
}
