/*
 * Declares how a colour tint is applied to and cleared from a theme actor.
 */
package fennevio.apps.ditalix.free.actions.base;

import com.badlogic.gdx.graphics.Color;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public interface Tinter {
    void applyTint(final ThemeActor t, final Color col);

    void clearTint(final ThemeActor t, final Color col);
}
