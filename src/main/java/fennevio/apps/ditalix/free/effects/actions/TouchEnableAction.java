package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.actions.base.PieceState;

/**
 * When enabled, puts the target ThemeActor back into its idle state and makes
 * it touchable again.
 *
 */
public class TouchEnableAction extends Action
{
    /**
     * Set by ActionFactory.touchEnableAction. Nonzero means enabled.
     */
    int enable;

    @Override
    public boolean act( float delta )
    {
        if (enable != 0)
        {
            // The target must be a ThemeActor.
            ThemeActor actor = (ThemeActor)target;
            actor.state = PieceState.IDLE;
            actor.setTouchable(Touchable.enabled);
        }
        // Always true, so the action finishes after one act() call.
        return true;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Cleared so a pooled instance starts out disabled.
        enable = 0;
    }

}
