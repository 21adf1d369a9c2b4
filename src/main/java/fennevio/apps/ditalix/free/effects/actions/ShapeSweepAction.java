/*
 * Walks a ShapesGroup shape by shape from a start shape, one step per interval, starting a
 * TransformAction on each idle shape it passes. Each step handles the current shape, then follows
 * neighbours to one side while their summed width or height still fits within limit. It then moves
 * current one row or column on and one shape sideways, with reverse choosing the side. The action
 * finishes when current becomes null, or at once when mode is not a SweepDirection value. setMode,
 * setStart, setLimit and setInterval configure it, and restart rewinds current to start.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;

/**
 * Sweeps over the shapes of a ShapesGroup row by row or column by column,
 * transforming the idle shapes it passes at a fixed interval.
 *
 */
public class ShapeSweepAction extends Action implements TimeCurve
{
    /**
     * The four mode values for setMode start at 1, so the 0 left by reset matches none of them.
     */
    public static final class SweepDirection
    {
        public final static int rowUp       = 1;
        public final static int rowDown     = 2;
        public final static int columnLeft  = 3;
        public final static int columnRight = 4;
        private final static int directions[] = {rowUp, rowDown, columnLeft, columnRight};

        public static int[] copyDirections()
        {
            // Returns a clone so callers cannot change the private array, ordered rowUp, rowDown,
            // columnLeft, columnRight.
            return directions.clone();
        }

        protected SweepDirection()
        {
        }
    }

    /**
     * Holds one of the SweepDirection values; any other value, including 0, makes act finish at
     * once.
     */
    protected int mode;

    /**
     * Seconds between steps; elapsed has to exceed this before a step runs.
     */
    protected float interval;
    protected ThemeActor   start;
    /**
     * The shape the next step begins at; null means the sweep is over.
     */
    protected ThemeActor   current;
    // span covered per step, starting from the current shape
    protected int limit;

    protected float elapsed;

    /**
     * Flipped after every step, so the sideways move after each row or column change alternates
     * between the two sides.
     */
    public boolean reverse = false;

    @Override
    public boolean act( float delta )
    {
        switch (mode)
        {
        case SweepDirection.rowDown:
        {
            {
                // The target must be a ShapesGroup, since every neighbour lookup comes from it.
                ShapesGroup target = (ShapesGroup)this.target;
                if (current == null)
                    return true;
                // The check is strict and a firing frame adds no delta, so steps land slightly
                // more than one interval apart. The first step also waits a full interval, because
                // elapsed starts at 0.
                if (elapsed > interval)
                {
                    elapsed = 0;
                    ThemeActor actor = current;
                    ExplosionStyle effect = ExplosionStyle.Implode;
                    // Only idle shapes receive a TransformAction; others are passed over but still
                    // count toward the span.
                    if (actor.isIdle())
                        current.addAction(ActionFactory.transformAction());
                    // j is the span covered so far, truncated to an int, starting with the current
                    // shape's width.
                    int j = (int)current.getWidth();
                    ThemeActor below = current;
                    // With limit 32 and shapes 10 wide, j goes 10, 20, 30. The next shape would
                    // make 40, so the loop stops with three shapes handled this step.
                    while (j < limit && (below = target.getLeftShape(below)) != null)
                    {
                        if (below.getWidth() + j <= limit)
                        {
                            actor = below;
                            effect = ExplosionStyle.Explode;
                            if (actor.isIdle())
                                actor.addAction(ActionFactory.transformAction());
                            j += actor.getWidth();
                        }
                        else
                            break;
                    }
                    // The move starts from current, not from the last neighbour reached. Each step
                    // therefore begins one row below the previous step's first shape and then
                    // shifts one shape sideways.
                    current = target.getLowerShape(current);
                    if (current != null)
                    {
                        if (reverse)
                            current = target.getRightShape(current);
                        else
                            current = target.getLeftShape(current);
                    }
                    reverse = !reverse;
                }
                else
                    elapsed += delta;
            }
            return false;
        }
        // Same as rowDown, except current moves to the upper shape after the sweep.
        case SweepDirection.rowUp:
        {
            {
                ShapesGroup target = (ShapesGroup)this.target;
                if (current == null)
                    return true;
                if (elapsed > interval)
                {
                    elapsed = 0;
                    ThemeActor actor = current;
                    ExplosionStyle effect = ExplosionStyle.Implode;
                    if (actor.isIdle())
                        current.addAction(ActionFactory.transformAction());
                    int j = (int)current.getWidth();
                    ThemeActor below = current;
                    while (j < limit && (below = target.getLeftShape(below)) != null)
                    {
                        if (below.getWidth() + j <= limit)
                        {
                            actor = below;
                            effect = ExplosionStyle.Explode;
                            if (actor.isIdle())
                                actor.addAction(ActionFactory.transformAction());
                            j += actor.getWidth();
                        }
                        else
                            break;
                    }
                    current = target.getUpperShape(current);
                    if (current != null)
                    {
                        if (reverse)
                            current = target.getRightShape(current);
                        else
                            current = target.getLeftShape(current);
                    }
                    reverse = !reverse;
                }
                else
                    elapsed += delta;
            }
            return false;
        }
        // The column cases measure heights and follow lower neighbours. After the sweep, current
        // moves one column left and then up or down depending on reverse.
        case SweepDirection.columnLeft:
        {
            {
                ShapesGroup target = (ShapesGroup)this.target;
                if (current == null)
                    return true;
                if (elapsed > interval)
                {
                    elapsed = 0;
                    ThemeActor actor = current;
                    ExplosionStyle effect = ExplosionStyle.Implode;
                    if (actor.isIdle())
                        current.addAction(ActionFactory.transformAction());
                    int j = (int)current.getHeight();
                    ThemeActor below = current;
                    while (j < limit && (below = target.getLowerShape(below)) != null)
                    {
                        if (below.getHeight() + j <= limit)
                        {
                            actor = below;
                            effect = ExplosionStyle.Explode;
                            if (actor.isIdle())
                                actor.addAction(ActionFactory.transformAction());
                            j += actor.getHeight();
                        }
                        else
                            break;
                    }
                    current = target.getLeftShape(current);
                    if (current != null)
                    {
                        if (reverse)
                            current = target.getUpperShape(current);
                        else
                            current = target.getLowerShape(current);
                    }
                    reverse = !reverse;
                }
                else
                    elapsed += delta;
            }
            return false;
        }
        // Same as columnLeft, except current moves one column to the right.
        case SweepDirection.columnRight:
        {
            {
                ShapesGroup target = (ShapesGroup)this.target;
                if (current == null)
                    return true;
                if (elapsed > interval)
                {
                    elapsed = 0;
                    ThemeActor actor = current;
                    ExplosionStyle effect = ExplosionStyle.Implode;
                    if (actor.isIdle())
                        current.addAction(ActionFactory.transformAction());
                    int j = (int)current.getHeight();
                    ThemeActor below = current;
                    while (j < limit && (below = target.getLowerShape(below)) != null)
                    {
                        if (below.getHeight() + j <= limit)
                        {
                            actor = below;
                            effect = ExplosionStyle.Explode;
                            if (actor.isIdle())
                                actor.addAction(ActionFactory.transformAction());
                            j += actor.getHeight();
                        }
                        else
                            break;
                    }
                    current = target.getRightShape(current);
                    if (current != null)
                    {
                        if (reverse)
                            current = target.getUpperShape(current);
                        else
                            current = target.getLowerShape(current);
                    }
                    reverse = !reverse;
                }
                else
                    elapsed += delta;
            }
            return false;
        }
        default:
        {
            // Covers mode 0 and any unknown value, ending the action on its first act.
            return true;
        }
        }
    }

    @Override
    public float timeLeft( float delta )
    {
        // Interval 0.2, elapsed 0.15 and delta 0.02 give 0.03. A negative result means elapsed
        // will have passed interval by the next frame.
        return interval - elapsed - delta;
    }

    @Override
    public void restart()
    {
        super.restart();
        // Rewinding to start lets the same configured action sweep again from the beginning.
        current = start;
        elapsed = 0;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Dropping the shape references and zeroing mode leaves a pooled instance inert until it
        // is configured again.
        current = start = null;
        mode = 0;
        elapsed = 0;
    }

    public final void setMode( int mode )
    {
        this.mode = mode;
    }

    public final void setInterval()
    {
        // Fixed at 0.2 seconds per step.
        interval = 0.2f;
    }

    public final void setStart( ThemeActor start )
    {
        // current is set too, so the action can run without calling restart first.
        this.start = start;
        this.current = this.start;
    }

    public final void setLimit()
    {
        // A fixed span of 32, in the shapes' width or height units.
        limit = 32;
    }
}
