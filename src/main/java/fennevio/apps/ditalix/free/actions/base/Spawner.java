/*
 * Declares how a shapes stage is filled, with an animation flag.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ShapesStage;

public interface Spawner {
    public void spawn(final ShapesStage s, boolean animate);
}
