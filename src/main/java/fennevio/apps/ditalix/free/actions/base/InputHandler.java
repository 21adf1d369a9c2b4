/*
 * Declares touch-down, tap and touch-up callbacks. Each receives the shapes stage, the touch
 * coordinates and pointer, count or button data, and returns a boolean.
 */
package fennevio.apps.ditalix.free.actions.base;

import fennevio.apps.ditalix.free.actors.ShapesStage;

public interface InputHandler {
    public boolean onTouchDown(final ShapesStage stage, final float x, final float y, final int pointer);

    public boolean onTap(final ShapesStage stage, final float x, final float y, final int count, final int button);

    public boolean onTouchUp(final ShapesStage stage, final float x, final float y, final int pointer, final int button);
}
