package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/** Executes a list of actions at the same time. When this action completes, it only reaches the next (outer) action if all of
 * its actions are complete.
 *
 * set 変数の操作で初めの1回のみsetActorを行う
 *
 */
public class ExTargetParallelAction extends Action {
	/** The children in the order added. */
	protected final Array<Action> actions = new Array<Action>(4);
	/**
	 * Children run on this actor, not on the one this action is attached to. That one only reveals
	 * removal through a null actor.
	 */
	protected Actor target;
	/**
	 * Raised after the first act, so target is handed to children only once per run.
	 */
	protected boolean set;
	private boolean complete;

	public ExTargetParallelAction () {
	}

	public ExTargetParallelAction (Action action) {
		addAction(action);
	}

	public ExTargetParallelAction (Action action1, Action action2) {
		addAction(action1);
		addAction(action2);
	}

	public ExTargetParallelAction (Action action1, Action action2, Action action3) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
	}

	public ExTargetParallelAction (Action action1, Action action2, Action action3, Action action4) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
	}

	public ExTargetParallelAction (Action action1, Action action2, Action action3, Action action4, Action action5) {
		addAction(action1);
		addAction(action2);
		addAction(action3);
		addAction(action4);
		addAction(action5);
	}

	public boolean act (float delta) {
		if (complete) return true;
		complete = true;
		Pool pool = getPool();
		setPool(null); // Ensure this action can't be returned to the pool while executing.
		try {
			for (int i = 0; i < actions.size; i++) {
				final Action action = actions.get(i);
				// Only on the first pass, which overrides any actor that addAction gave the
				// children.
				if(!set){
					action.setActor(target);
				}
				if (!action.act(delta)) complete = false;
				if (actor == null) return true; // This action was removed.
			}
			return complete;
		} finally {
			// Set in finally, so a first pass that returns early still counts as done. Children
			// past the return point are then never given target.
			set = true;
			setPool(pool);
		}
	}

	/**
	 * Clearing set makes the next act hand target to the children again.
	 */
	public void restart () {
		complete = false;
		set = false;
		for (int i = 0; i < actions.size; i++) {
			actions.get(i).restart();
		}
	}

	public void reset () {
		super.reset();
		actions.clear();
		set = false;
		target = null;
	}

	/**
	 * A non-null actor is not passed to children, because they act on target. A null one detaches
	 * and unlinks each child.
	 */
	public void setActor (Actor actor) {
		if (actor == null) {
			for (int i = 0; i < actions.size; i++) {
				actions.get(i).setActor(null);
			}
			actions.clear();
		}
		super.setActor(actor);
	}

	public void addAction (Action action) {
		actions.add(action);
		// After the first act, a child added here keeps this actor, since target is no longer
		// handed out.
		if (actor != null) {
			action.setActor(actor);
		}
	}

	public void removeAction (Action action) {
		actions.removeValue(action, true);
	}

	public Actor getTarget () {
		return target;
	}

	/**
	 * Children pick this up only on the first act after construction, reset or restart.
	 */
	public void setTarget (Actor target) {
		this.target = target;
	}
}
