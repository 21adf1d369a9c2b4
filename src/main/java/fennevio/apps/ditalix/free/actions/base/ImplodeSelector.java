/*
 * Picks Explode, then Implode, then a neighbour implode, then Tremor, and picks one only for
 * actors attached to a stage. Explode and Implode return whether a handler was set. The neighbour
 * case and Tremor always return false.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ImplodeSelector extends EffectSelectorBase {

    public ImplodeSelector(final EffectHandler explode, final EffectHandler implode, final EffectHandler tremor) {
        super(explode, implode, tremor);
    }

    @Override
    public final boolean runEffect(final ThemeActor a, final ExplosionStyle effect) {
        switch (effect) {
            case Explode:
                return runExplode(a);
            case Implode:
                return runImplode(a);
            case ImplodeNeighbors:
                // Implodes along the previous sibling's children. If this actor is still idle
                // afterwards, it trembles as well.
                implodeNeighbors(a.previousSibling);
                if (a.isIdle()) runTremor(a);
                return false;
            case Tremor:
                runTremor(a);
                return false;
            case None:
                return false;
            default:
        }
        return false;
    }

    /**
     * Walks p's children. Each idle, hidden, chain-visible child whose parent may implode adds a
     * transform action to that parent. Other hidden children that have a parent are searched
     * recursively.
     */
    private void implodeNeighbors(final ThemeActor p) {
        for (final ThemeActor s : p.children) {
            if (s.isIdle() && !s.isVisible() && s.isChainVisible() && s.parent != null && ((ShapesStage) s.getStage()) != null && s.parent.canApply(ExplosionStyle.Implode))
                s.parent.addAction(ActionFactory.transformAction());
            else if (!s.isVisible() && s.parent != null)
                implodeNeighbors(s);
        }
    }

    @Override
    protected final ExplosionStyle selectEffect(final ThemeActor a) {
        if (explodeHandler.canTrigger(a) && ((ShapesStage) a.getStage()) != null) return ExplosionStyle.Explode;
        if (implodeHandler.canTrigger(a) && ((ShapesStage) a.getStage()) != null) return ExplosionStyle.Implode;
        // Chosen when the previous sibling exists but its chain is hidden. It is checked after
        // Implode and before Tremor.
        if (a.previousSibling != null && !a.previousSibling.isChainVisible() && ((ShapesStage) a.getStage()) != null)
            return ExplosionStyle.ImplodeNeighbors;
        if (tremorHandler.canTrigger(a) && ((ShapesStage) a.getStage()) != null) return ExplosionStyle.Tremor;
        return ExplosionStyle.None;
    }
}
