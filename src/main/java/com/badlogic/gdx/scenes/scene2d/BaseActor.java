package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;
import fennevio.apps.ditalix.free.scene.touch.target.Bounds;

/**
 * Actor that runs its actions in the order they were added (Actor's own list). reset() returns a
 * pooled instance to a detached, visible state with no actions.
 */
public class BaseActor extends Actor implements Pool.Poolable
{
	@SuppressWarnings("unused")
	private static final String TAG = "BaseActor";

	private final Rectangle bounds = new Rectangle();

	/**
	 * When true, adding an action, or acting while actions are pending, asks for a redraw, but
	 * only if the stage has getActionsRequestRendering set.
	 */
	public boolean			culled								= true;

	/** The render pass this actor is being drawn for (set by the groups before draw). */
	public int pass;
	/** A multi-pass group keeps the untransformed position, rotation and scale here. */
	public float tX, tY, tRotation, tScaleX, tScaleY;

	public <T extends Action> T action(T action)
	{
		return ActionFactory.withTarget(this, action);
	}

	/** Updates this actor's state. See {@link Action#act(float)}. */
	public void act(final float delta)
	{
		final Array<Action> actions = getActions();
		if (actions.size > 0)
		{
			Stage stage = getStage();
			if (culled && stage != null && stage.getActionsRequestRendering())
			{
				Gdx.graphics.requestRendering();
			}
		}
		for (int i = 0; i < actions.size; i++)
		{
			final Action action = actions.get(i);
			// A finished action is removed where it is now; acting may have changed the list.
			if (action.act(delta))
			{
				final int index = actions.indexOf(action, true);
				if (index != -1)
				{
					actions.removeIndex(index);
					action.setActor(null);
					if (index <= i) i--;
				}
			}
		}
	}

	public boolean setZIndex(int index)
	{
		Group g = parent;
		if (index > 0 && g != null && g instanceof ShapesGroup)
		{
			((ShapesGroup) g).pushBack(this);
			return true;
		}
		return false;
	}

	/** Appends at the tail. */
	public void addAction(final Action action)
	{
		action.setActor(this);
		getActions().add(action);
		Stage stage = getStage();
		if (culled && stage != null && stage.getActionsRequestRendering())
		{
			Gdx.graphics.requestRendering();
		}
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
