package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;

import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;
import fennevio.apps.ditalix.free.scene.touch.target.Bounds;

/**
 * Actor that keeps its actions in its own doubly linked list (firstAction to lastAction through
 * prev/next), so actions run in the order they were added. reset() returns a pooled instance to a
 * detached, visible state with no actions.
 */
public class BaseActor extends Actor implements Pool.Poolable
{
	@SuppressWarnings("unused")
	private static final String TAG = "BaseActor";

	private Action firstAction;
	private Action lastAction;
	private int actionsSize;

	private final Rectangle bounds = new Rectangle();

	/**
	 * When true, adding an action, or acting while actions are pending, asks for a redraw, but
	 * only if the stage has getActionsRequestRendering set.
	 */
	public boolean			culled								= true;

	public <T extends Action> T action(T action)
	{
		return ActionFactory.withTarget(this, action);
	}

	/** Updates this actor's state. See {@link Action#act(float)}. */
	public void act(final float delta)
	{
		Action action = firstAction;
		if (actionsSize > 0)
		{
			Stage stage = getStage();
			if (culled && stage != null && stage.getActionsRequestRendering())
			{
				Gdx.graphics.requestRendering();
			}
		}
		while (action != null)
		{
			if (action.act(delta))
			{
				// Read next before removeAction, which sets action.next to null; otherwise the
				// walk would stop after the first finished action.
				final Action next = action.next;
				removeAction(action);
				action = next;
			}
			else
			{
				action = action.next;
			}
		}
	}

	public boolean hasActions()
	{
		return firstAction != null;
	}

	public void setZIndex(int index)
	{
		Group g = parent;
		if (index > 0 && g != null && g instanceof ShapesGroup)
		{
			((ShapesGroup) g).pushBack(this);
		}
	}

	/**
	 * Appends at the tail. Adding an action that is already in a list is not checked and would
	 * corrupt both lists.
	 */
	public void addAction(final Action action)
	{
		action.setActor(this);
		if (this.firstAction == null)
		{
			this.firstAction = action;
			if (this.lastAction == null)
				this.lastAction = action;
		}
		else
		{
			this.lastAction.next = action;
			action.prev = this.lastAction;
			this.lastAction = action;
		}
		actionsSize++;
		Stage stage = getStage();
		if (culled && stage != null && stage.getActionsRequestRendering())
		{
			Gdx.graphics.requestRendering();
		}
	}

	/**
	 * The action must belong to this actor's list. actionsSize is decremented without any
	 * membership check.
	 */
	public void removeAction(final Action action)
	{
		if (action.prev != null)
			action.prev.next = action.next;
		if (action.next != null)
			action.next.prev = action.prev;
		if (this.firstAction == action)
			this.firstAction = action.next;
		if (this.lastAction == action)
			this.lastAction = action.prev;

		action.next = null;
		action.prev = null;
		action.setActor(null);
		actionsSize--;
	}

	public void clearActions()
	{
		Action next;
		for (Action action = firstAction; action != null; action = next)
		{
			next = action.next;
			removeAction(action);
		}
		this.actionsSize = 0;
		this.firstAction = null;
		this.lastAction = null;
	}

	/**
	 * Tests against the cached bounds in parent coordinates, which ignore scale and rotation.
	 * touchable false skips the touchability check.
	 */
	public Actor hit(Bounds area, boolean touchable, ContainmentResult bothAll)
	{
		if (!touchable || this.isTouchable())
		{
			if (ContainmentResult.All == bothAll)
			{
				if (area.overlaps(this.bounds))
					return this;
			}
			else if (ContainmentResult.Intersect == bothAll)
			{
				if (area.overlaps(this.bounds) && !area.contains(this.bounds))
					return this;
			}
			else if (ContainmentResult.Inside == bothAll)
			{
				if (area.isInside(this.bounds))
					return this;
			}
		}
		return null;
	}

	public Actor hit(float x, float y, boolean touchable)
	{
		if ((touchable && !this.isTouchable()) || !this.bounds.contains(x, y))
			return null;
		return this;
	}

	public Actor hit(float x, float y, boolean touchable, boolean ignoreScale)
	{
		if (!ignoreScale)
			return super.hit(x, y, touchable);

		if ((touchable && this.getTouchable() != Touchable.enabled) || !bounds.contains(x, y))
			return null;
		return this;
	}

	/** Called when the actor's size has been changed. */
	public void sizeChanged()
	{
		super.sizeChanged();
		// Keeps bounds equal to x, y, width and height so the hit tests see the current layout.
		bounds.set(this.x, this.y, this.width, this.height);
	}

	/** Called when the actor's position has been changed. */
	public void positionChanged()
	{
		super.positionChanged();
		bounds.set(this.x, this.y, this.width, this.height);
	}

	public String toString()
	{
		return super.toString() + "@" + hashCode() + " ";
	}

	@Override
	public void reset()
	{
		// Actions are detached before stage and parent are cleared.
		clearActions();
		setStage(null);
		setParent(null);
		setVisible(true);
	}
}
