/*
 * Draws a group's children once or in several render passes, setting each child's pass number
 * (each child must be a BaseActor) before drawing it. drawChildren chooses a placement by
 * transformMode: rotate, scale and offset children by the group's transform, only offset them by
 * its position, or leave them where they are. It can also skip children outside the culling area.
 * In multi-pass mode the first pass saves each child's own placement into its tX, tY and related
 * fields and moves it into place, middle passes draw it as moved, and the last pass puts the saved
 * values back. onBeginPass and onEndPass bracket each pass.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Children draw in array order within each pass, so with several passes every child's pass 0
 * finishes before any child's pass 1 begins.
 */
public class MultiPassGroup extends Group
{
	/** How many passes drawChildren makes; the children must be BaseActors, which carry the pass. */
	public int numPasses = 1;
	/** The pass this group is drawn for. */
	public int pass;
	/** How drawChildren applies this group's transform to the children. */
	public Transform transformMode = Transform.None;

	/**
	 * A transformMode of null, which neither constant covers, falls to the last branch of each
	 * culling case in drawChildren: children are drawn at their own coordinates and the batch is
	 * flushed.
	 */
	public enum Transform
	{
		/** Children are moved into place by this group's position, rotation and scale. */
		Fast,
		/** Children are drawn at their own coordinates. */
		None
	}

	/**
	 * Children are read from a snapshot between begin() and end(), so a child added or removed
	 * while drawing changes the live array, not this iteration.
	 */
	protected void drawChildren(Batch batch, float parentAlpha)
	{
		// The group's alpha is multiplied into the parent's, so a group at 0.5 under a parent at
		// 0.5 draws its children at 0.25.
		float alpha = this.color.a * parentAlpha;

		SnapshotArray<Actor> children = this.children;
		Actor[] actors = (Actor[]) children.begin();
		Rectangle cullingArea = getCullingArea();

		final int numPasses = this.numPasses;
		// nested is true when the parent is itself a multi-pass group with more than one pass.
		// Then this group draws each child once, tagged with its own pass field, instead of
		// running its own pass sequence, and its begin/end hooks are not called.
		final boolean nested = this.getParent() instanceof MultiPassGroup && ((MultiPassGroup) this.getParent()).numPasses > 1;

		if (cullingArea != null)
		{
			// Culling compares the child's unscaled box x..x+width, y..y+height against the area
			// with inclusive edges. For example, area x 0..100 and a child at x=-20 with width 30
			// gives -20 <= 100 and 10 >= 0, so it is drawn. The test always uses the child's
			// coordinates before the group transform.
			float cullLeft = cullingArea.x;
			float cullRight = cullLeft + cullingArea.width;
			float cullBottom = cullingArea.y;
			float cullTop = cullBottom + cullingArea.height;

			if (transformMode == Transform.Fast)
			{
				// rotation holds the sine of the group angle, not the angle, and cos is forced to
				// exactly 0 when the sine is exactly 1 or -1. At 90 degrees, a child at (10,0) in
				// a group at (100,50) lands at x = 10*0 - 1*0 + 100 = 100, y = 10*1 + 0*0 + 50 =
				// 60.
				float rotation = this.rotation == 0 ? 0 : MathUtils.sinDeg(this.rotation);
				float cos = rotation == 1 || rotation == -1 ? 0 : MathUtils.cosDeg(this.rotation);

				// The group's position is held at (0,0) while its children draw and restored after
				// all passes; the group offset is carried in each child's own x and y instead.
				float parentOriginX = this.x, parentOriginY = this.y;
				this.x = 0;
				this.y = 0;

				if (numPasses == 1 || nested)
				{
					for (int i = 0, n = children.size; i < n; ++i)
					{
						BaseActor child = (BaseActor) actors[i];
						if (child.isVisible())
						{
							// Every field changed below is saved in locals and restored right
							// after draw, so outside drawing the child keeps its group-local
							// values.
							float childOriginX = child.x, childOriginY = child.y, childRotation = child.rotation, childScaleX = child.scaleX, childScaleY = child.scaleY;
							if (childOriginX <= cullRight && childOriginY <= cullTop && childOriginX + child.width >= cullLeft && childOriginY + child.height >= cullBottom)
							{
								child.x = childOriginX * cos + -rotation * childOriginY + parentOriginX;
								child.y = childOriginX * rotation + childOriginY * cos + parentOriginY;
								child.scaleX *= this.scaleX;
								child.scaleY *= this.scaleY;
								child.rotation += this.rotation;
								// In single-pass or nested drawing the child is tagged with this
								// group's own pass value.
								child.pass = pass;
								child.draw(batch, alpha);
								child.rotation = childRotation;
								child.x = childOriginX;
								child.y = childOriginY;
								child.scaleX = childScaleX;
								child.scaleY = childScaleY;
							}
						}
					}
				}
				else
				{
					{ /* First Pass */
						onBeginPass(0, batch, alpha);
						for (int i = 0, n = children.size; i < n; ++i)
						{
							BaseActor child = (BaseActor) actors[i];
							if (child.isVisible())
							{
								// The saved values live on the child because they must survive
								// from the first pass to the last. A child is only moved if it
								// passes the cull test, and later passes test the saved tX, tY
								// against the same area, so exactly the moved children are drawn
								// again and restored.
								float childOriginX = child.x, childOriginY = child.y;
								child.tX = childOriginX;
								child.tY = childOriginY;
								child.tRotation = child.rotation;
								child.tScaleX = child.scaleX;
								child.tScaleY = child.scaleY;
								if (childOriginX <= cullRight && childOriginY <= cullTop && childOriginX + child.width >= cullLeft && childOriginY + child.height >= cullBottom)
								{
									child.x = childOriginX * cos + -rotation * childOriginY + parentOriginX;
									child.y = childOriginX * rotation + childOriginY * cos + parentOriginY;
									child.scaleX *= this.scaleX;
									child.scaleY *= this.scaleY;
									child.rotation += this.rotation;
									child.pass = 0;
									child.draw(batch, alpha);
								}
							}
						}
						onEndPass(0, batch, alpha);
					}
					// Middle passes run for 1..numPasses-2, so with two passes this loop is
					// skipped and the first and last passes do all the work. Children are still in
					// place from the first pass, so nothing is recomputed, only the pass number
					// changes.
					for (int i = 1, n = numPasses - 1; i < n; ++i)
					{
						onBeginPass(i, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								float childX = actor.tX;
								float childY = actor.tY;
								if (childX <= cullRight && childY <= cullTop && childX + actor.width >= cullLeft && childY + actor.height >= cullBottom)
								{
									actor.pass = i;
									actor.draw(batch, alpha);
								}
							}
						}
						onEndPass(i, batch, alpha);
					}
					{ /* Last Pass */
						// The last pass restores each child's saved state only after its final
						// draw, so the transformed placement holds through every pass.
						final int pass = numPasses - 1;
						onBeginPass(pass, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								float childX = actor.tX;
								float childY = actor.tY;
								if (childX <= cullRight && childY <= cullTop && childX + actor.width >= cullLeft && childY + actor.height >= cullBottom)
								{
									actor.pass = pass;
									actor.draw(batch, alpha);
									actor.rotation = actor.tRotation;
									actor.scaleX = actor.tScaleX;
									actor.scaleY = actor.tScaleY;
									actor.x = childX;
									actor.y = childY;
								}
							}
						}
						onEndPass(pass, batch, alpha);
					}
				}
				this.x = parentOriginX;
				this.y = parentOriginY;

			}
			else if (transformMode == Transform.None)
			{
				// Only position is involved here: the group's x and y are added to each child's,
				// with rotation and scale left unchanged.
				float parentX = this.x;
				float parentY = this.y;
				this.x = 0;
				this.y = 0;

				if (numPasses == 1 || nested)
				{
					for (int i = 0, n = children.size; i < n; ++i)
					{
						BaseActor child = (BaseActor) actors[i];
						if (child.isVisible())
						{
							float childX = child.x, childY = child.y;
							if (childX <= cullRight && childY <= cullTop && childX + child.width >= cullLeft && childY + child.height >= cullBottom)
							{
								child.x = childX + parentX;
								child.y = childY + parentY;
								child.pass = pass;
								child.draw(batch, alpha);
								child.x = childX;
								child.y = childY;
							}
						}
					}
				}
				else
				{
					{ /* First Pass */
						onBeginPass(0, batch, alpha);
						for (int i = 0, n = children.size; i < n; ++i)
						{
							BaseActor child = (BaseActor) actors[i];
							if (child.isVisible())
							{
								float childX = child.x, childY = child.y;
								// Only x and y are saved in this mode, since nothing else is
								// changed.
								child.tX = childX;
								child.tY = childY;
								if (childX <= cullRight && childY <= cullTop && childX + child.width >= cullLeft && childY + child.height >= cullBottom)
								{
									child.x = childX + parentX;
									child.y = childY + parentY;
									child.pass = 0;
									child.draw(batch, alpha);
								}
							}
						}
						onEndPass(0, batch, alpha);
					}
					for (int i = 1, n = numPasses - 1; i < n; ++i)
					{
						onBeginPass(i, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								float childX = actor.tX;
								float childY = actor.tY;
								if (childX <= cullRight && childY <= cullTop && childX + actor.width >= cullLeft && childY + actor.height >= cullBottom)
								{
									actor.pass = i;
									actor.draw(batch, alpha);
								}
							}
						}
						onEndPass(i, batch, alpha);
					}
					{ /* Last Pass */
						final int pass = numPasses - 1;
						onBeginPass(pass, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								float childX = actor.tX;
								float childY = actor.tY;
								if (childX <= cullRight && childY <= cullTop && childX + actor.width >= cullLeft && childY + actor.height >= cullBottom)
								{
									actor.pass = pass;
									actor.draw(batch, alpha);
									actor.x = childX;
									actor.y = childY;
								}
							}
						}
						onEndPass(pass, batch, alpha);
					}
				}
				this.x = parentX;
				this.y = parentY;
			}
			else
			{
				// Children are drawn at their own coordinates, so no state is saved or restored.
				if (numPasses == 1 || nested)
				{
					for (int i = 0, n = children.size; i < n; ++i)
					{
						BaseActor child = (BaseActor) actors[i];
						if (child.isVisible())
						{
							final float x = child.x;
							final float y = child.y;
							if (x <= cullRight && y <= cullTop && x + child.width >= cullLeft && y + child.height >= cullBottom)
							{
								child.pass = pass;
								child.draw(batch, alpha);
							}
						}
					}
				}
				else
				{
					// Every pass, first and last included, is the same loop, since there is
					// nothing to save or restore between them.
					for (int i = 0; i < numPasses; i++)
					{
						onBeginPass(i, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								final float x = actor.x;
								final float y = actor.y;
								if (x <= cullRight && y <= cullTop && x + actor.width >= cullLeft && y + actor.height >= cullBottom)
								{
									actor.pass = i;
									actor.draw(batch, alpha);
								}
							}
						}
						onEndPass(i, batch, alpha);
					}

				}
				// The batch is flushed only in this branch, once after all passes.
				batch.flush();
			}
		}
		else
		{
			// Without a culling area the same three modes run with no bounds test, so every
			// visible child is drawn in every pass.
			if (transformMode == Transform.Fast)
			{
				float rotation = this.rotation == 0 ? 0 : MathUtils.sinDeg(this.rotation);
				float cos = rotation == 1 || rotation == -1 ? 0 : MathUtils.cosDeg(this.rotation);

				float parentOriginX = this.x, parentOriginY = this.y;
				this.x = 0;
				this.y = 0;

				if (numPasses == 1 || nested)
				{
					for (int i = 0, n = children.size; i < n; ++i)
					{
						BaseActor child = (BaseActor) actors[i];
						if (child.isVisible())
						{
							float childOriginX = child.x, childOriginY = child.y, childRotation = child.rotation, childScaleX = child.scaleX, childScaleY = child.scaleY;
							child.x = childOriginX * cos + -rotation * childOriginY + parentOriginX;
							child.y = childOriginX * rotation + childOriginY * cos + parentOriginY;
							child.scaleX *= this.scaleX;
							child.scaleY *= this.scaleY;
							child.rotation += this.rotation;
							child.pass = pass;
							child.draw(batch, alpha);
							child.rotation = childRotation;
							child.x = childOriginX;
							child.y = childOriginY;
							child.scaleX = childScaleX;
							child.scaleY = childScaleY;
						}
					}
				}
				else
				{
					{ /* First Pass */
						onBeginPass(0, batch, alpha);
						for (int i = 0, n = children.size; i < n; ++i)
						{
							BaseActor child = (BaseActor) actors[i];
							if (child.isVisible())
							{
								float childOriginX = child.x, childOriginY = child.y;
								child.tX = childOriginX;
								child.tY = childOriginY;
								child.tRotation = child.rotation;
								child.tScaleX = child.scaleX;
								child.tScaleY = child.scaleY;
								// Here every visible child is moved in the first pass and every
								// visible child is restored in the last, so the two stay matched
								// without a cull test.
								child.scaleX *= this.scaleX;
								child.scaleY *= this.scaleY;
								child.x = childOriginX * cos + -rotation * childOriginY + parentOriginX;
								child.y = childOriginX * rotation + childOriginY * cos + parentOriginY;
								child.rotation += this.rotation;
								child.pass = 0;
								child.draw(batch, alpha);
							}
						}
						onEndPass(0, batch, alpha);
					}
					for (int i = 1, n = numPasses - 1; i < n; ++i)
					{
						onBeginPass(i, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								actor.pass = i;
								actor.draw(batch, alpha);
							}
						}
						onEndPass(i, batch, alpha);
					}
					{ /* Last Pass */
						final int pass = numPasses - 1;
						onBeginPass(pass, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								actor.pass = pass;
								actor.draw(batch, alpha);
								actor.rotation = actor.tRotation;
								actor.x = actor.tX;
								actor.y = actor.tY;
								actor.rotation = actor.tRotation;
								actor.scaleX = actor.tScaleX;
								actor.scaleY = actor.tScaleY;
							}
						}
						onEndPass(pass, batch, alpha);
					}
				}
				this.x = parentOriginX;
				this.y = parentOriginY;

			}
			else if (transformMode == Transform.None)
			{
				float parentX = this.x;
				float parentY = this.y;
				this.x = 0;
				this.y = 0;

				if (numPasses == 1 || nested)
				{
					for (int i = 0, n = children.size; i < n; ++i)
					{
						BaseActor child = (BaseActor) actors[i];
						if (child.isVisible())
						{
							float childX = child.x, childY = child.y;
							child.x = childX + parentX;
							child.y = childY + parentY;
							child.pass = pass;
							child.draw(batch, alpha);
							child.x = childX;
							child.y = childY;
						}
					}
				}
				else
				{
					{ /* First Pass */
						onBeginPass(0, batch, alpha);
						for (int i = 0, n = children.size; i < n; ++i)
						{
							BaseActor child = (BaseActor) actors[i];
							if (child.isVisible())
							{
								child.tX = child.x;
								child.tY = child.y;
								// The group offset is added in place after tX, tY keep the local
								// position; the last pass copies them back.
								child.x += parentX;
								child.y += parentY;
								child.pass = 0;
								child.draw(batch, alpha);
							}
						}
						onEndPass(0, batch, alpha);
					}
					for (int i = 1, n = numPasses - 1; i < n; ++i)
					{
						onBeginPass(i, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								actor.pass = i;
								actor.draw(batch, alpha);
							}
						}
						onEndPass(i, batch, alpha);
					}
					{ /* Last Pass */
						final int pass = numPasses - 1;
						onBeginPass(pass, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								actor.pass = pass;
								actor.draw(batch, alpha);
								actor.x = actor.tX;
								actor.y = actor.tY;
							}
						}
						onEndPass(pass, batch, alpha);
					}
				}
				this.x = parentX;
				this.y = parentY;
			}
			else
			{
				if (numPasses == 1 || nested)
				{
					for (int i = 0, n = children.size; i < n; ++i)
					{
						BaseActor child = (BaseActor) actors[i];
						if (child.isVisible())
						{
							child.pass = pass;
							child.draw(batch, alpha);
						}
					}
				}
				else
				{
					for (int i = 0; i < numPasses; i++)
					{
						onBeginPass(i, batch, alpha);
						for (int j = 0, m = children.size; j < m; ++j)
						{
							final BaseActor actor = (BaseActor) actors[j];
							if (actor.isVisible())
							{
								actor.pass = i;
								actor.draw(batch, alpha);
							}
						}
						onEndPass(i, batch, alpha);
					}
				}
				batch.flush();
			}
		}

		// end() releases the snapshot taken by begin() and must run once for each begin().
		children.end();
	}

	/**
	 * Called after each pass of the multi-pass path with the same pass number and alpha given to
	 * onBeginPass; never called in single-pass or nested drawing. Empty here.
	 */
	protected void onEndPass(int pass, Batch batch, float alpha)
	{
	}

	/**
	 * Called before any child draws in a pass of the multi-pass path, starting with pass 0 and
	 * ending with numPasses-1. Empty here.
	 */
	protected void onBeginPass(int pass, Batch batch, float alpha)
	{
	}
}
