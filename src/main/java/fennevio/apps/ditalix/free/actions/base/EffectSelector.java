/*
 * Declares a selector that runs a given explosion style on an actor, or chooses one itself, and
 * returns the handler for each style.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;

public interface EffectSelector {
    boolean runEffect(final ThemeActor a, final ExplosionStyle effect);

    boolean run(final ThemeActor a);

    EffectHandler getHandler(final ExplosionStyle effect);
}
