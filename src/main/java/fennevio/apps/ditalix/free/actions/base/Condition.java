/*
 * Declares a check on theme actors that has a separate enabled switch.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ThemeActor;

public interface Condition {
    public boolean isEnabled();

    public boolean accepts(final ThemeActor t);
}
