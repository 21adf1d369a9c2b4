/*
 * Declares an effect that can build a scene2d Action for an actor, optionally relative to a second
 * actor, and can also be applied to the actor directly; update advances it by a time step and copy
 * duplicates it.
 */
package fennevio.apps.ditalix.free.actions.base;

import com.badlogic.gdx.scenes.scene2d.Action;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public interface ActorEffect {
    public Action createAction(final ThemeActor a);

    public Action createActionWith(final ThemeActor a, final ThemeActor other);

    public void apply2(final ThemeActor a);

    public void applyWith(final ThemeActor a, final ThemeActor other);

    public void update(float delta);

    public ActorEffect copy();
}
