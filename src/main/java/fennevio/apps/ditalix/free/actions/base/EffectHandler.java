/*
 * Declares a handler that holds a replaceable effect, checks whether it may fire on an actor, and
 * fires it.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public interface EffectHandler {
    public ActorEffect getEffect();

    public void setEffect(final ActorEffect effect);

    boolean trigger(final ThemeActor t);

    boolean canTrigger(final ThemeActor t);
}
