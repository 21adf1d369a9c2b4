/*
 * Picks Explode when the explode handler allows it, otherwise Tremor, otherwise None. Both
 * handlers must be non-null for that check. An explosion runs only while the actor's parent group
 * holds fewer children than a limit that grows with the group's maximum depth. Past that limit,
 * the whole stage is cleared and respawned instead.
 */
package fennevio.apps.ditalix.free.actions.base;

import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;

public final class ExplodeSelector extends EffectSelectorBase {
    private float childLimitScale = 0.0f;

    public ExplodeSelector(final EffectHandler explode, final EffectHandler implode, final EffectHandler tremor, final float childLimitScale) {
        super(explode, implode, tremor);
        this.childLimitScale = childLimitScale;
    }


    @Override
    public final boolean runEffect(final ThemeActor a, final ExplosionStyle effect) {
        switch (effect) {
            case Explode:

                final ShapesGroup parent = (ShapesGroup) a.getParent();
                // For example, maxDepth 3 and childLimitScale 0.5 give 160 * 4^2 * 0.5 = 1280
                // children. A scale of 0 makes the limit 0, so every explode request respawns the
                // stage instead.
                final double limit = 160.0 * Math.pow(4.0, parent.maxDepth - 1) * childLimitScale;

                if (((ShapesGroup) a.getParent()).getChildrenSize() < limit)
                    return this.runExplode(a);

                // too many shapes: clear the stage and spawn a fresh grid
                final ShapesStage stage = (ShapesStage) parent.getStage();
                // Clears the root's actions and children, then spawns a new grid without
                // animation. The method returns false because no explosion ran.
                stage.getRoot().clearActions();
                stage.getRoot().clearChildren();
                stage.effects.spawn(stage, false);

                return false;
            case Tremor:
                this.runTremor(a);
                return false;
            case None:
                return false;
            default:
                return false;
        }
    }

    @Override
    protected final ExplosionStyle selectEffect(final ThemeActor a) {
        if (explodeHandler.canTrigger(a)) return ExplosionStyle.Explode;
        if (tremorHandler.canTrigger(a)) return ExplosionStyle.Tremor;
        return ExplosionStyle.None;
    }
}
