/*
 * Starts a one-time effect on its ThemeActor through the effectRegistry of the ShapesStage it is
 * on, then finishes in the same frame. With no explosion style it calls run; with a style it calls
 * runEffect, but only if the actor is idle.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;
import tiny.lib.log.Log;

/**
 * Applies a one-time transformation to a ThemeActor through the stage's
 * effects registry, either the default one or, for an idle actor, the given
 * explosion style.
 *
 */
public class TransformAction extends Action
{
    private ExplosionStyle effect;
    private boolean        started = false;

    @Override
    public boolean act( float delta )
    {
        // act always returns true, so this guard only matters if act is called again without a
        // restart. restart clears it so a pooled instance runs anew.
        if (!started)
        {
            started = true;
            ThemeActor actor = (ThemeActor)target;
            if (effect == null)
            {
                // A missing target or stage is logged and ends the action without running any
                // effect.
                if (target == null)
                {
                    Log.error("Transform", "act(): actor = null!");
                    return true;
                }
                if (actor.getStage() == null)
                {
                    Log.error("Transform", "act(): stage = null!");
                    return true;
                }
                ((ShapesStage)actor.getStage()).effectRegistry.run(actor);
            }
            else
            {
                if (actor.isIdle())
                    ((ShapesStage)actor.getStage()).effectRegistry.runEffect(actor, this.effect);
            }
        }
        return true;
    }

    @Override
    public void restart()
    {
        super.restart();
        started = false;
    }

    @Override
    public void reset()
    {
        super.reset();
        this.effect = null;
    }
}
