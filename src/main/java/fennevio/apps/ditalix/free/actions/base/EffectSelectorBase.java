/*
 * Maps the three styles Explode, Implode and Tremor to one handler each. run asks the subclass's
 * selectEffect for a style and passes it to runEffect, which dispatches to runExplode, runImplode
 * or runTremor. Each of these fires its handler only when one is set. Any other style yields
 * false. The three protected handler fields are the only state, and subclasses read them directly.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;

public abstract class EffectSelectorBase implements EffectSelector {
    protected EffectHandler explodeHandler;
    protected EffectHandler implodeHandler;
    protected EffectHandler tremorHandler;

    /**
     * Each argument goes through setHandler, the same mapping that getHandler reads back. A null
     * argument leaves that style without a handler.
     */
    public EffectSelectorBase(final EffectHandler explode, final EffectHandler implode, final EffectHandler tremor) {
        this.setHandler(ExplosionStyle.Explode, explode);
        this.setHandler(ExplosionStyle.Implode, implode);
        this.setHandler(ExplosionStyle.Tremor, tremor);
    }

    /**
     * Leaves all three handlers null, so every run method returns false until a subclass assigns
     * the fields.
     */
    public EffectSelectorBase() {
    }


    @Override
    public final boolean run(final ThemeActor a) {
        final ExplosionStyle effect = selectEffect(a);
        return this.runEffect(a, effect);
    }

    @Override
    public boolean runEffect(final ThemeActor a, final ExplosionStyle effect) {
        switch (effect) {
            case Explode:
                return this.runExplode(a);
            case Implode:
                return this.runImplode(a);
            case Tremor:
                return this.runTremor(a);
            default:
                return false;
        }
    }

    /**
     * Returns true whenever a handler exists, whatever that handler's trigger returns. False means
     * only that no handler is set.
     */
    public final boolean runExplode(final ThemeActor a) {
        if (explodeHandler != null) {
            explodeHandler.trigger(a);
            return true;
        }
        return false;
    }

    public final boolean runImplode(final ThemeActor a) {
        if (implodeHandler != null) {
            implodeHandler.trigger(a);
            return true;
        }
        return false;
    }

    public final boolean runTremor(final ThemeActor a) {
        if (tremorHandler != null) {
            tremorHandler.trigger(a);
            return true;
        }
        return false;
    }

    abstract protected ExplosionStyle selectEffect(final ThemeActor a);

    /**
     * Styles outside the three mapped ones, such as None, fall out of the switch and get null.
     */
    public final EffectHandler getHandler(final ExplosionStyle effect) {
        switch (effect) {
            case Explode:
                return explodeHandler;
            case Implode:
                return implodeHandler;
            case Tremor:
                return tremorHandler;
        }
        return null;
    }

    private void setHandler(final ExplosionStyle effect, final EffectHandler handler) {
        switch (effect) {
            case Explode:
                explodeHandler = handler;
                return;
            case Implode:
                implodeHandler = handler;
                return;
            case Tremor:
                tremorHandler = handler;
                return;
            default:
                return;
        }
    }
}
