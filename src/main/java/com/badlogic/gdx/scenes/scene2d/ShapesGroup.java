/*
 * Keeps the group's shapes in a doubly linked list (forward through lastChild, back through owner)
 * rather than the inherited children array, and records each ThemeActor in a grid of square cells
 * of side gran so that neighbour lookups and touch hit tests read cells instead of scanning every
 * shape. act either runs one exclusive action alone, or runs the group's own actions and then
 * every linked actor that has actions. TimeCurve actions decide whether a frame is requested now
 * or through a delayed message on a background handler. draw walks the same list and draws only
 * actors that act flagged as horizontally on screen. addActor, the neighbour lookups and the hit
 * methods rely on the cell size and grid that initGrid builds.
 */
package com.badlogic.gdx.scenes.scene2d;

import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Pools;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;
import fennevio.apps.ditalix.free.effects.actions.TimeCurve;
import fennevio.apps.ditalix.free.actors.pool.LinkedActor;
import fennevio.apps.ditalix.free.actions.base.Condition;
import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.scene.touch.target.BoundingBox;
import fennevio.apps.ditalix.free.scene.touch.target.Bounds;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import tiny.lib.log.Log;
import tiny.lib.misc.events.ThreadPools;

/**
 * A group that contains a list of shapes.
 * 
 */
public class ShapesGroup extends Group {

	private static final String TAG = "ShapesGroup";
	/**
	 * Maximum number of actors that can get hit at a time.
	 */
	private static final int MAX_TOUCH_ACTORS = 5;

	/**
	 * Head of the list. act, draw and clearChildren start here and follow lastChild until they
	 * reach null.
	 */
	protected LinkedActor<? extends LinkedActor> first;
	/**
	 * Tail of the list. addActor and pushBack append here, so the actor appended last is acted and
	 * drawn last.
	 */
	protected LinkedActor last;
	/**
	 * Scratch rectangle that hit(Bounds, ...) reuses so that it does not allocate on every touch.
	 */
	final Rectangle tempRectangle = new Rectangle();
	/**
	 * Scratch vector that act reuses to convert the screen edges into stage coordinates.
	 */
	final Vector2 coords = new Vector2();

	Stage stage;
	/**
	 * Runs alone while set: act steps only this action, skips everything else, and clears the
	 * field once the action reports done.
	 */
	private Action currentExclusiveOperation;
	/**
	 * Filled by the runnable that addExclusiveOp posts. It is promoted to the current operation
	 * only at the end of an act in which no exclusive operation is running.
	 */
	private Action pendingExclusiveOperation;

	/**
	 * Goes up in addActor and down in removeActor. pushBack leaves it unchanged.
	 */
	private int childrenSize;
	private ThemeSettingsData.TouchEffect touchEffect;

	/**
	 * gran is the side of one grid cell in world units, and granWidth and granHeight are the cell
	 * counts. For example, with gran 16 and a world 720 wide, granWidth is 45.
	 */
	public int granWidth, granHeight, gran;
	/**
	 * Indexed [column][row]. Each cell holds the ThemeActor that addActor placed over it, or null.
	 */
	public ThemeActor[][] grid;
	public int maxDepth;

	/**
	 * Set in initGrid. Because the divisor is at least 1 << 3, colorMapArea is at most one eighth
	 * of the shape size.
	 */
	public int colorMapArea;
	public int colorMapWidth, colorMapHeight, colorMapSize;

	/**
	 * Both counters are reset at the start of each list walk in act. One counts actors that had
	 * actions, the other counts those that were also inside the visible horizontal range.
	 */
	public int childrenCulledActed;
	public int childrenActed = 0;

	/**
	 * Handler obtained from ThreadPools under a name made unique by this instance's hash code. act
	 * posts delayed messages to it, and dispose quits its looper.
	 */
	private final Handler postHandler;

	private final LinkedBlockingQueue<Long> posterQueue = new LinkedBlockingQueue<>();

	/**
	 * Creates an empty group.
	 */
	public ShapesGroup(final ShapesStage stage) {
		super();
		// The stage field must be assigned first, because initGrid reads the viewport through it.
		this.stage = stage;
		initGrid(stage.theme, stage.config);

		// The callback ignores the message content: any message that arrives requests a frame, but
		// only if the stage allows actions to request rendering. Returning true marks the message
		// as handled.
		postHandler = ThreadPools.getHandler("aafpsQueue" + this.hashCode(), new Handler.Callback() {
			@Override public boolean handleMessage(final Message msg) {
                if (stage.getActionsRequestRendering()) Gdx.graphics.requestRendering();
				return true;
			}
		});


	}


    	@Override
	public void act(final float delta) {
		// While an exclusive operation runs, the group's other actions and children do not advance
		// at all. A frame is requested on each pass so that the operation keeps animating.
		if (currentExclusiveOperation != null) {
			final boolean done = currentExclusiveOperation.act(delta);
			if (done) currentExclusiveOperation = null;
            if (stage != null && stage.getActionsRequestRendering())
                Gdx.graphics.requestRendering();
			return;
		}

		// Wait time in milliseconds, starting at an upper bound of 10000. Each TimeCurve can lower
		// it and any other action drops it to 0. For example, curves reporting 0.5 s and then 0.12
		// s give 500 and then 120. Once the value is 0, the remaining actions skip this check but
		// are still acted.
		long timeLeft = 10000; // assume a while
		boolean continous = false;

		// Find how long rendering may wait for the running actions
		final com.badlogic.gdx.utils.Array<Action> actions = getActions();
		for (int i = 0; i < actions.size; i++) {
			final Action currentAction = actions.get(i);
			if (timeLeft != 0) {
                // Try attain the wait time.
				if (currentAction instanceof TimeCurve) {
					continous = true;
					// Converts the curve's remaining seconds to whole milliseconds, and the max
					// with 0 keeps the result non-negative.
					final long interimTime = Math.round(((TimeCurve) currentAction).timeLeft(delta) * 1000);
					timeLeft = Math.max(0, Math.min(timeLeft, interimTime));
				} else {
					// If the action will be acted upon, no wait.
					timeLeft = 0;
					continous = true;
				}
			}

            // The action is looked up again by identity after acting, because acting may have
            // added or removed entries. If the removed index is at or before i, i is stepped back
            // so the next entry is not skipped. For example, removing index 2 while i is 2 sets i
            // to 1, and the loop's increment lands on the entry that was at index 3.
            final boolean done = currentAction.act(delta);
            if (done) {
                // Removed where it is now, since acting may have changed the list.
                final int index = actions.indexOf(currentAction, true);
                if (index != -1) {
                    removeAction(currentAction);
                    if (index <= i) i--;
                }
            }
		}

		// Screen x 0 and screen x equal to the width, converted to stage coordinates, give the
		// visible horizontal range. Only the x values are used.
		stage.screenToStageCoordinates(coords.set(0, 0));
		final float minX = coords.x;
		stage.screenToStageCoordinates(coords.set(Gdx.graphics.getWidth(), 0));
		final float maxX = coords.x;

		LinkedActor draw = first;
		childrenActed = 0;
		childrenCulledActed = 0;

		while (draw != null) {
			final boolean hasActions = draw.hasActions();
			// The successor is read before act, since acting can unlink the actor, and removeActor
			// nulls lastChild.
			final LinkedActor next = draw.lastChild;
			// The flag is true when the actor's horizontal span overlaps the range from minX to
			// maxX. draw reads the flag from the most recent act.
			draw.culled = draw.getX() + draw.getWidth() > minX && draw.getX() < maxX;
			if (hasActions) {
				childrenActed++;
				if (draw.culled) {
					childrenCulledActed++;
					draw.act(delta);
				} else {
					// Actors outside the range receive a delta of 5000 in a single step, rather
					// than being stepped frame by frame.
					draw.act(5000);
				}
			}
			draw = next;
		}

		// This block runs only if at least one action was present. Under 30 ms a frame is
		// requested at once; otherwise a message is posted so the handler requests it after
		// timeLeft ms, for example 120 ms. With no actions, act requests nothing here.
		if (continous) {
			if (timeLeft < 30) {
                if (stage != null && stage.getActionsRequestRendering())
                    Gdx.graphics.requestRendering();
		 	} else postHandler.sendEmptyMessageDelayed(0, timeLeft);
		}

        if (pendingExclusiveOperation != null) {
			if (currentExclusiveOperation == null) {
				currentExclusiveOperation = pendingExclusiveOperation;
				pendingExclusiveOperation = null;
			}
		}
	}

	/**
	 * Draws in list order, so later actors are drawn on top. The pass value is stored on each
	 * actor before it draws, and the alpha is the group colour's alpha times parentAlpha. A
	 * parentAlpha of zero or less skips drawing entirely.
	 */
	public void draw(final Batch batch, final float parentAlpha, final int pass) {
        LinkedActor draw = first;
		if (parentAlpha > 0) {
			while (draw != null) {
                if (draw.culled && draw.isVisible()) {
                    draw.pass = pass;
                    draw.draw(batch, color.a * parentAlpha);
                }
                draw = draw.lastChild;
			}
		}
	}

	/**
	 * Schedules an action that runs exclusively, pausing the other actions until it finishes.
	 */
	public void addExclusiveOp(final Action action) {
		((ShapesStage) getStage()).postRunnable(new Runnable() {
			// Runs later, through the stage's posted runnables. A second call made before
			// promotion replaces the first pending action. The frame request makes sure act runs
			// so that the pending action gets promoted.
			public void run() {
				action.setActor(ShapesGroup.this);
				action.setTarget(ShapesGroup.this);
				pendingExclusiveOperation = action;
				Gdx.graphics.requestRendering();
			}
		});
	}

	/**
	 * Adds an actor to this group.
	 */
	@Override public void addActor(final Actor actor) {
        // Every actor added here must be a LinkedActor, or this cast throws a ClassCastException.
        // New actors are appended at the tail.
        final LinkedActor newLinked = (LinkedActor) actor;

		if (first == null) {
            first = newLinked;
            if (last == null) last = newLinked;
		} else {
            last.lastChild = newLinked;
            newLinked.owner = last;
            last = newLinked;
		}

		actor.setParent(this);
		actor.setStage(getStage());
		if (actor instanceof ThemeActor) {
            // Converts the actor's bounds to cells and fills them. For example, with gran 16, an
            // actor at (32, 48) of size 32x32 gives xi 2, yi 3, w 2 and h 2, so columns 2 to 3 and
            // rows 3 to 4 point at it. The actor must lie inside the grid, or the index goes out
            // of bounds.
            final int xi = (int) actor.getX() / gran;
            final int yi = (int) actor.getY() / gran;
            final int w = (int) actor.getWidth() / gran;
            final int h = (int) actor.getHeight() / gran;
            final int maxX = xi + w;
            for (int x = xi; x < maxX; x++) {
                Arrays.fill(grid[x], yi, yi + h, actor);
            }

		}
        // Every added actor is counted, whether or not it went into the grid.
        childrenSize += 1;
	}

	/**
	 * Moves an actor to the tail, so it is acted and drawn last. It first unlinks the actor
	 * exactly as removeActor does, but the parent, stage, grid and count are left unchanged.
	 */
	public void pushBack(final Actor actor) {
        final LinkedActor linkedActor = (LinkedActor) actor;
        if (linkedActor.owner != null) linkedActor.owner.lastChild = linkedActor.lastChild;
		if (linkedActor.lastChild != null) linkedActor.lastChild.owner = linkedActor.owner;
		if (first == linkedActor) first = linkedActor.lastChild;
		if (last == linkedActor) last = linkedActor.owner;
		linkedActor.lastChild = null;
		linkedActor.owner = null;
		// If the actor was the only element, unlinking left both first and last null, so it is put
		// back as the sole element.
		if (first == null) {
			first = linkedActor;
			if (last == null) last = linkedActor;
		} else {
			last.lastChild = linkedActor;
			linkedActor.owner = last;
			last = linkedActor;
		}
	}

	@Override public boolean removeActor(final Actor actor) {
		return removeActor(actor, true);
	}

    /**
     * Only ThemeActor instances can be removed, because of this cast. The method returns true and
     * decrements childrenSize without checking that the actor was a member, so callers should pass
     * only members. Grid cells that point at the actor are left as they are.
     */
    @Override public boolean removeActor(final Actor actor, final boolean unfocus) {
        final ThemeActor shape = (ThemeActor) actor;
        if (shape.owner != null) shape.owner.lastChild = shape.lastChild;
		if (shape.lastChild != null) shape.lastChild.owner = shape.owner;
        if (first == shape) first = (LinkedActor) shape.lastChild;
        if (last == shape) last = (LinkedActor) shape.owner;
        shape.lastChild = null;
        shape.owner = null;

        shape.setParent(null);
        shape.setStage(null);

		childrenSize -= 1;
		return true;
	}

	/// Adds an action to this group.
	@Override public void addAction(final Action action) {
		// Binding the action to this group before adding it makes the action act on the group. The
		// frame request gets act to run soon.
		action.setActor(this);
		getActions().add(action);
        if (stage != null && stage.getActionsRequestRendering())
            Gdx.graphics.requestRendering();
	}

	@Override public Stage getStage() {
		// Reads this class's own stage field, which the constructor sets and setStage replaces.
		return stage;
	}

	@Override protected void setStage(final Stage stage) {
		// Only this group's field is updated. The linked actors keep the stage that addActor gave
		// them.
		this.stage = stage;
	}

	@Override public void removeAction(final Action action) {
		// Drops the action from the list and detaches it from this group.
		if (getActions().removeValue(action, true)) action.setActor(null);
	}

	/**
	 * Walks back through previousSibling from first to the earliest sibling, then adds every
	 * sibling of that sibling's firstChild together with all of their descendants. Because the
	 * result is a set, an actor reached twice is stored once.
	 */
	private void collectShapes(final ObjectSet<LinkedActor<?>> actors) {
		if (first == null) return;
		LinkedActor<? extends LinkedActor> head1 = first;
		LinkedActor<? extends LinkedActor> prev = head1.previousSibling;
		while (prev != null) {
			head1 = prev;
			prev = head1.previousSibling;
		}
		for (final LinkedActor<?> shape : (head1 != null ? head1 : first).firstChild.siblings) {
			actors.add(shape);
			collectChildren(shape, actors);
		}
	}

	/**
	 * Depth-first: it descends only when firstSibling is non-null, so the recursion depth equals
	 * the depth of the tree.
	 */
	private void collectChildren(final LinkedActor<?> actor, final ObjectSet<LinkedActor<?>> actors) {
		if (actor.firstSibling() != null) for (final LinkedActor actor2 : actor.children) {
			actors.add(actor2);
			collectChildren(actor2, actors);
		}
	}

	@Override public void clear() {
		super.clear();
	}

	@Override public void clearChildren() {
        // Shapes are collected before anything is unlinked, because the loop below nulls the
        // sibling links that collectShapes walks.
        final ObjectSet<LinkedActor<?>> actors = new ObjectSet<>();
		collectShapes(actors);
        // The successor is saved before removeActor, which nulls lastChild. Each removal also
        // decrements childrenSize.
        LinkedActor draw = first;
		while (draw != null) {
			final LinkedActor tmp = draw.lastChild;
            removeActor(draw);
            draw.parent = null;
            draw.previousSibling = null;
            draw.nextSibling = null;
            draw = tmp;
		}
		// Empties every grid cell, because removeActor leaves the cells in place.
		for (int i = 0; i < granWidth; i++) {
			for (int j = 0; j < granHeight; j++) {
				if (grid[i][j] != null) {
					grid[i][j] = null;
				}
			}
		}
		Log.write(TAG, "Clearing %s actors", actors.size);
		// Only the actors found by collectShapes go back to their pools. Using a set means each
		// one is freed once.
		for (final LinkedActor actor : actors)
			Pools.free(actor);
        actors.clear();
        first = null;
        last = null;
	}

	@Override public void clearActions() {
		// Each action is detached as it is dropped.
		while (getActions().size > 0) removeAction(getActions().first());
	}

    /**
     * Returns the occupant of the cell just above the shape's top edge in its left column. For
     * example, with gran 16, y 48 and height 32, the row is 3 + 2 = 5. Null is returned past the
     * top row.
     */
    public ThemeActor getUpperShape(final ThemeActor shape) {
        final int xShape = (int) shape.getX() / gran;
        final int yShape = (int) shape.getY() / gran + (int) shape.getHeight() / gran;

        if (yShape >= granHeight) return null;
        return grid[xShape][yShape];
    }

    /**
     * Returns the occupant of the row just below the shape's bottom row in its left column, or
     * null below row 0.
     */
    public ThemeActor getLowerShape(final ThemeActor shape) {
        final int xShape = (int) shape.getX() / gran;
        final int yShape = (int) shape.getY() / gran - 1;

        if (yShape < 0) return null;
        return grid[xShape][yShape];
    }

    /**
     * Returns the occupant of the column just left of the shape, in the shape's bottom row.
     */
    public ThemeActor getLeftShape(final ThemeActor shape) {
        final int xShape = (int) shape.getX() / gran;
        final int yShape = (int) shape.getY() / gran;

        final int xNew = xShape - 1;
        if (xNew < 0) return null;
        return grid[xNew][yShape];
    }

    /**
     * Returns the occupant of the column just past the right edge, in the bottom row. For example,
     * with x 32 and width 32 at gran 16, the column is 2 + 2 = 4.
     */
    public ThemeActor getRightShape(final ThemeActor shape) {
        final int xShape = (int) shape.getX() / gran;
        final int yShape = (int) shape.getY() / gran;
        final int xNew = xShape + (int) shape.getWidth() / gran;
        if (xNew >= granWidth) return null;
        return grid[xNew][yShape];
    }

	/**
	 * Adds one factory action for the touched cell's actor to the stage root. Effects without a
	 * case do nothing. setTouchEffect must be called first, because a switch on a null enum throws
	 * NullPointerException. The Off value makes hit return early, whereas None only suppresses
	 * this effect.
	 */
	private void touchEffect(final int x, final int y) {
		if (touchEffect == ThemeSettingsData.TouchEffect.None || grid == null) return;
		if (grid[x][y] == null || grid[x][y].getStage() == null || grid[x][y].getStage().getRoot() == null) return;
		switch (touchEffect) {
			case AllLineAnnihilation:
				grid[x][y].getStage().getRoot().addAction(ActionFactory.explodeAction(grid[x][y]));
				break;
			case AllLineWave:
				grid[x][y].getStage().getRoot().addAction(ActionFactory.implodeAction(grid[x][y]));
				break;
			case Worms:
				grid[x][y].getStage().getRoot().addAction(ActionFactory.spinAction(grid[x][y]));
				break;
			case Sight:
				grid[x][y].getStage().getRoot().addAction(ActionFactory.slideAction(grid[x][y]));
				break;
		}
	}

    public void hit(final Bounds outBounds, final Condition condition, final boolean touchable,
                    final ContainmentResult containment) {
        // Uses the default cap of MAX_TOUCH_ACTORS.
        hit(outBounds, condition, touchable, containment, MAX_TOUCH_ACTORS);
    }

	/**
	 * Clamps the bounds into the cell range. For example, with gran 16, x 40 and width 30, x1 is 2
	 * and x2 is 70 / 16 = 4. The touch effect fires at the top-left cell (x1, y1). Every accepted
	 * actor lowers max, and the method returns once max drops below zero, so a cap of 5 returns
	 * after the sixth accept.
	 */
	public void hit(final Bounds outBounds, final Condition condition, final boolean touchable,
                    final ContainmentResult containment, final int touchMaxActors) {
        if (touchEffect == ThemeSettingsData.TouchEffect.Off) return;
		if (grid == null || gran == 0 || granWidth == 0 || granHeight == 0) return;
		if (outBounds instanceof BoundingBox) {
			hit((BoundingBox) outBounds, condition, touchable, containment, touchMaxActors);
			return;
		}
		// Only the Bounds interface is known here, so the bounds are copied into the scratch
		// rectangle to read x, y, width and height.
		outBounds.copyTo(tempRectangle);

        int x1 = MathUtils.clamp((int) tempRectangle.x / gran, 0, granWidth - 1);
        int y1 = MathUtils.clamp((int) tempRectangle.y / gran, 0, granHeight - 1);
        final int x2 = MathUtils.clamp((int) (tempRectangle.width + tempRectangle.x) / gran, 0, granWidth - 1);
        final int y2 = MathUtils.clamp((int) (tempRectangle.height + tempRectangle.y) / gran, 0, granHeight - 1);
        int max = touchMaxActors;
        if (condition.isEnabled()) {
            touchEffect(x1, y1);
        }

		// Check every element
		if (ContainmentResult.All == containment) {
			while (x1 <= x2) {
				int y = y1;
				while (y <= y2) {
					final ThemeActor actor = grid[x1][y];
					if (actor == null) break;
					// The row index advances before the touchable and hit tests, so the `continue`
					// statements still move on and cannot loop forever.
					y += actor.getWidth() / gran;

					if (touchable) {
						if (!actor.isTouchable()) continue;
					}
                    // A grid cell only places the actor coarsely, so the actor's own hit test
                    // against the real bounds decides whether it counts.
                    final Actor hit = actor.hit(outBounds, false, containment);
					if (hit == null) continue;
                    condition.accepts(actor);
                    max -= 1;
					if (max < 0) return;
				}
                x1 += 1;
            }
		} else if (ContainmentResult.Intersect == containment) {
			// Tests only the boundary: first the cells of rows y1 and y2 across the columns, then
			// columns x1 and x2 across the rows. An actor on a corner can be tested in both
			// passes.
			int x = x1;
			while (x <= x2) {
                ThemeActor actor = grid[x][y1];
                final int column = x;
                x += actor.getWidth() / gran;
                Actor hit;
                if (!touchable || actor.isTouchable()) {
                    hit = actor.hit(outBounds, false, containment);
                    if (hit != null) {
                        condition.accepts(actor);
                        max -= 1;
                        if (max < 0) return;
                    }
                }
                actor = grid[column][y2];
                if (!touchable || actor.isTouchable()) {
                    hit = actor.hit(outBounds, false, containment);
                    if (hit != null) {
                        condition.accepts(actor);
                        max -= 1;
                        if (max < 0) return;
                    }
                }
            }
            while (y1 <= y2) {
				ThemeActor actor = grid[x1][y1];
                final int row = y1;
                y1 += actor.getHeight() / gran;
                Actor hit;
                if (!touchable || actor.isTouchable()) {
                    hit = actor.hit(outBounds, false, containment);
                    if (hit != null) {
                        condition.accepts(actor);
                        max -= 1;
                        if (max < 0) return;
                    }
                }

				actor = grid[x2][row];
				if (touchable && !actor.isTouchable()) continue;
				hit = actor.hit(outBounds, false, containment);
				if (hit == null) continue;
                condition.accepts(actor);
                max -= 1;
				if (max < 0) return;
			}
		} else if (containment == ContainmentResult.Inside) {
			while (x1 <= x2) {
				int y = y1;
				while (y <= y2) {
					final ThemeActor actor = grid[x1][y];
					y += actor.getWidth() / gran;

					if (touchable && !actor.isTouchable()) continue;
					if (actor.hit(outBounds, false, containment) == null) continue;
                    condition.accepts(actor);
                    max -= 1;
                    if (max < 0) return;
                }
                x1 += 1;
            }
		}
	}

    public void hit(final BoundingBox outBounds, final Condition condition, final boolean touchable,
                    final ContainmentResult containment) {
        hit(outBounds, condition, touchable, containment, MAX_TOUCH_ACTORS);
    }

	/**
	 * Unlike the Bounds variant, there is no early return for Off. In All and Intersect, being in
	 * a covered cell is enough to accept an actor, and only Inside calls the actor's own hit test.
	 */
	public void hit(final BoundingBox outBounds, final Condition condition, final boolean touchable,
                    final ContainmentResult containment, final int touchMaxActors) {
		if (grid == null || gran == 0 || granWidth == 0 || granHeight == 0) return;

        int x1 = MathUtils.clamp((int) outBounds.x / gran, 0, granWidth - 1);
        int y1 = MathUtils.clamp((int) outBounds.y / gran, 0, granHeight - 1);
        final int x2 = MathUtils.clamp((int) (outBounds.width + outBounds.x) / gran, 0, granWidth - 1);
        final int y2 = MathUtils.clamp((int) (outBounds.height + outBounds.y) / gran, 0, granHeight - 1);
        int max = touchMaxActors;

		if (condition.isEnabled()) {
			// Picks the centre cell for the touch effect. Integer division happens before the
			// rounding, so for x1 2 and x2 5 the column is 3.
			final int x = Math.round((x1 + x2) / 2);
			final int y = Math.round((y1 + y2) / 2);
			touchEffect(x, y);
		}

		// Guards the first index before any grid read.
		if (grid.length <= x1 || grid[x1].length <= y1) return;

		// Check every element
		if (ContainmentResult.All == containment) {
			while (x1 <= x2) {
				// Just look at columns and rows of touched element only.
				int y = y1;
				while (y <= y2) {
					final ThemeActor actor = grid[x1][y];
					if (actor == null) break;
					y += actor.getWidth() / gran;

					if (touchable) {
						if (!actor.isTouchable()) continue;
					}
                    condition.accepts(actor);
                    max -= 1;
					if (max < 0) return;
				}
                x1 += 1;
            }
		} else if (ContainmentResult.Intersect == containment) {
			int x = x1;
			while (x <= x2) {
				// Just look at columns and rows of touched element only.
				ThemeActor actor = grid[x][y1];
				if (actor == null) break;
				final int column = x;
				x += actor.getWidth() / gran;

				if (!touchable || actor.isTouchable()) {
                    condition.accepts(actor);
                    max -= 1;
                    if (max < 0) return;
                }

				actor = grid[column][y2];

				if (touchable) {
					if (!actor.isTouchable()) continue;
				}
                condition.accepts(actor);
                max -= 1;
				if (max < 0) return;
			}

			while (y1 <= y2) {
				// Just look at columns and rows of touched element only.
				ThemeActor actor = grid[x1][y1];
				if (actor == null) break;
				final int row = y1;
				y1 += actor.getHeight() / gran;

				if (!touchable || actor.isTouchable()) {
                    condition.accepts(actor);
                    max -= 1;
                    if (max < 0) return;
                }

				actor = grid[x2][row];

				if (touchable) {
					if (!actor.isTouchable()) continue;
				}
                condition.accepts(actor);
                max -= 1;
				if (max < 0) return;
			}
		} else if (containment == ContainmentResult.Inside) {
			while (x1 <= x2) {
				// Just look at columns and rows of touched element only.
				int y = y1;
				while (y <= y2) {
					final ThemeActor actor = grid[x1][y];
					if (actor == null) break;
					y += actor.getWidth() / gran;

					if (touchable && !actor.isTouchable()) continue;
					if (actor.hit(outBounds, false, containment) == null) continue;
                    condition.accepts(actor);
                    max -= 1;
					if (max < 0) return;
				}
                x1 += 1;
            }
		}
	}

	/**
	 * Bounds-checked cell lookup that returns null for coordinates outside the grid.
	 */
	public ThemeActor getShape(final int x, final int y) {
		if (x < 0 || x >= granWidth) return null;
		if (y < 0 || y >= granHeight) return null;
		return grid[x][y];
	}

	/**
	 * Maps a point straight to its cell without clamping, so x and y must lie inside the world.
	 * When touchable is false, an empty cell returns null.
	 */
	@Override public Actor hit(final float x, final float y, final boolean touchable) {
		if (grid == null || gran == 0 || granWidth == 0 || granHeight == 0) return null;
        final Actor actor = grid[(int) x / gran][(int) y / gran];
		if (touchable) if (!actor.isTouchable()) return null;
		return actor;
	}

	public int getChildrenSize() {
		return childrenSize;
	}

	public void setTouchEffect(final ThemeSettingsData.TouchEffect touchEffect) {
		this.touchEffect = touchEffect;
	}

	/**
	 * Derives the cell size from the theme's shape size and end depth. For example, a shape size
	 * of 128 with endDepth 4 gives gran 128 / 8 = 16, and a 720x1280 world then gives a 45x80
	 * grid. The colour map values and maxDepth update even when the method returns false. It
	 * returns false when theme is null or the grid dimensions are unchanged, which keeps the
	 * existing grid.
	 */
	public boolean initGrid(final DitalixTheme theme, final DitalixWallpaper2.TextureQuality quality) {
		if (theme == null) return false;
        final int worldWidth = (int) stage.getViewport().getWorldWidth();
        final int worldHeight = (int) stage.getViewport().getWorldHeight();
        final int gran = theme.settings.getShapeSize(quality.poolSize)
                / (1 << (theme.settings.endDepth - 1));
        colorMapArea = theme.settings.getShapeSize(quality.poolSize)
                / (1 << (Math.max(3, theme.settings.endDepth - 1)));
        colorMapWidth = worldWidth / colorMapArea + 0;
        colorMapHeight = worldHeight / colorMapArea + 0;
        colorMapSize = colorMapHeight * colorMapWidth;
        final int granW = worldWidth / gran + 0;
        final int granH = worldHeight / gran + 0;
        maxDepth = theme.settings.endDepth;
		if (gran == this.gran && granH == granHeight && granW == granWidth) return false;
		Log.write(TAG, "initGrid(): initializing new grid %sx%sx%s", granW, granH, gran);
        this.gran = gran;
        granWidth = granW;
        granHeight = granH;
        // Allocates a new grid with every cell null. Actors added earlier are not put back into
        // it.
        grid = (ThemeActor[][]) Array.newInstance(ThemeActor.class, granWidth, granHeight);
		return true;
	}

	/**
	 * Quitting the handler's looper stops its thread, and any delayed frame requests that are
	 * still pending are dropped.
	 */
	public void dispose() {
		postHandler.getLooper().quit();
	}
}
