/*
 * Turns pointer press, move and release calls into scene2d InputEvents. Each handler centres a
 * touch-sized bounds on the pointer and passes it with a reused listener to ShapesStage.hitShapes;
 * the listener's accepts method fires the event at each ThemeActor it receives. onTap starts a new
 * touch id. onTouchDown treats the call as a move, sending exit to actors left behind and then
 * touchDragged, and onTouchUp sends touchUp. Each actor's phase keeps the result: the touch id
 * once it stopped an event, -1 after an unhandled press, and 0 after an exit, an unhandled drag or
 * a release.
 */
package fennevio.apps.ditalix.free.scene.touch.dispatch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Pools;

import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.actions.base.Condition;
import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.actions.base.InputHandler;
import fennevio.apps.ditalix.free.scene.touch.target.Bounds;

public final class TouchDispatcher implements InputHandler {

    //Obj created once and reused
    private final PointerListener downHandler = new PointerListener();
    private final DragListener dragHandler = new DragListener();
    private final ReleaseListener upHandler = new ReleaseListener();

    /**
     * Bumped by onTap. After wrapping past Integer.MAX_VALUE it counts up through the negatives
     * and jumps from -1 to 1, so an id never equals the -1 or 0 phase markers.
     */
    protected int touchCounter;
    protected Bounds bounds;
    /**
     * A separate copy of bounds left at the previous pointer position, so a move can find the
     * actors the touch has just left.
     */
    protected Bounds originalBounds;

    protected ContainmentResult stage;

    public TouchDispatcher(final Bounds bounds, final ContainmentResult stage) {
        this.bounds = bounds;
        this.stage = stage;
        this.originalBounds = bounds.copy();
    }

    @Override
    public final boolean onTap(final ShapesStage tempShapesStage, final float screenX, final float screenY, final int pointer, final int button) {
        ++this.touchCounter;

        if (this.touchCounter == -1) this.touchCounter = 1;

        this.bounds.centerAt(screenX, screenY);
        this.originalBounds.centerAt(screenX, screenY);

        this.downHandler.pointer = pointer;
        this.downHandler.touchId = this.touchCounter;
        this.downHandler.button = button;
        this.downHandler.target = tempShapesStage;
        this.downHandler.stageX = screenX;
        this.downHandler.stageY = screenY;

        this.downHandler.stage = this.stage;

        // Every actor handed to downHandler gets touchDown; onTap returns true whatever the actors
        // did.
        tempShapesStage.hitShapes(this.bounds, this.downHandler, this.stage);
        return true;
    }

    @Override
    public final boolean onTouchDown(final ShapesStage tempShapesStage, final float screenX, final float screenY, final int pointer) {
        this.bounds.centerAt(screenX, screenY);

        this.dragHandler.pointer = pointer;
        this.dragHandler.target = tempShapesStage;
        this.dragHandler.stageX = screenX;
        this.dragHandler.stageY = screenY;

        this.dragHandler.stage = this.stage;
        this.dragHandler.touchId = this.touchCounter;


        // fire event for exit of current elements
        this.dragHandler.hoverTarget = this.bounds;
        // The first pass runs over the previous position, and hoverTarget makes the listener send
        // exit to actors that miss the new bounds.
        tempShapesStage.hitShapes(this.originalBounds, this.dragHandler, this.stage);

        // fire MOVE-event of current element
        this.dragHandler.hoverTarget = null;
        // The second pass runs at the new position; touchDragged goes only to actors whose phase
        // is not this touch id.
        tempShapesStage.hitShapes(this.bounds, this.dragHandler, this.stage);

        // move bounds for next check
        this.originalBounds.centerAt(screenX, screenY);
        // originalBounds now holds this position for the next move's exit pass; this handler
        // returns false, where the other two return true.
        return false;
    }

    @Override
    public final boolean onTouchUp(final ShapesStage tempShapesStage, final float screenX, final float screenY, final int pointer, final int button) {

        this.bounds.centerAt(screenX, screenY);

        this.upHandler.button = button;

        this.upHandler.pointer = pointer;
        this.upHandler.touchId = this.touchCounter;

        this.upHandler.button = button;

        this.upHandler.target = tempShapesStage;
        this.upHandler.stageX = screenX;
        this.upHandler.stageY = screenY;
        this.upHandler.stage = this.stage;

        // touchUp goes to actors at the release point whether or not they saw the press.
        tempShapesStage.hitShapes(this.bounds, this.upHandler, this.stage);

        return true;
    }

    // -------------------------------------------------------------------


    public class PointerListener implements Condition {

        int button;
        float stageX, stageY;
        int pointer;
        ShapesStage target;
        int touchId;

        ContainmentResult stage;

        /**
         * @return true
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean accepts(final ThemeActor actor) {
            // Events come from the shared pool and are freed right after handleTouch, so an actor
            // must not keep one. An event counts as handled only if a listener stopped it.
            final InputEvent event = Pools.obtain(InputEvent.class);
            event.setType(InputEvent.Type.touchDown);
            event.setStage(this.target);
            event.setStageX(this.stageX);
            event.setStageY(this.stageY);
            event.setPointer(this.pointer);
            event.setButton(this.button);
            actor.handleTouch(event);
            // An unhandled press sets phase to -1; a handled one stores the touch id, so drags of
            // this touch skip the actor.
            if (!event.isStopped()) {
                // PRESS WAS NOT HANDLED, UNSET
                actor.phase = -1;
            } else {
                actor.phase = this.touchId;
            }
            Pools.free(event);
            return true;
        }
    }

    // -------------------------------------------------------------------

    public final class DragListener extends PointerListener {

        Bounds hoverTarget;

        /**
         * @return false
         */
        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean accepts(final ThemeActor actor) {
            // With hoverTarget set this is the exit pass: an actor whose hit test against the new
            // bounds returns null gets exit and phase 0, and actors still hit get nothing.
            if (this.hoverTarget != null) {
                // THIS IS THE HOVER EVENT!
                if (actor.hit(this.hoverTarget, true, TouchDispatcher.this.stage) == null) {
                    final InputEvent event = Pools.obtain(InputEvent.class);
                    event.setType(InputEvent.Type.exit);
                    event.setStage(this.target);
                    event.setStageX(this.stageX);
                    event.setStageY(this.stageY);
                    event.setPointer(this.pointer);
                    actor.handleTouch(event);
                    Pools.free(event);
                    actor.phase = 0;
                }
            } else {
                // In the move pass, actors already marked with this touch id, by a handled press
                // or drag, get no further touchDragged until their phase changes.
                if (actor.phase != this.touchId) {
                    final InputEvent event = Pools.obtain(InputEvent.class);
                    event.setType(InputEvent.Type.touchDragged);
                    event.setStage(this.target);
                    event.setStageX(this.stageX);
                    event.setStageY(this.stageY);
                    event.setPointer(this.pointer);
                    event.setButton(this.button);
                    actor.handleTouch(event);
                    if (!event.isStopped()) {
                        // PRESS WAS NOT HANDLED, UNSET
                        actor.phase = 0;
                    } else {
                        actor.phase = this.touchId;
                    }
                    Pools.free(event);
                }
            }
            return true;
        }
    }

    // -------------------------------------------------------------------

    public final class ReleaseListener extends PointerListener {

        /**
         * @return false
         */
        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean accepts(final ThemeActor actor) {
            final InputEvent event = Pools.obtain(InputEvent.class);
            event.setType(InputEvent.Type.touchUp);
            event.setStage(this.target);
            event.setStageX(this.stageX);
            event.setStageY(this.stageY);
            event.setPointer(this.pointer);
            event.setButton(this.button);
            actor.handleTouch(event);
            // Phase returns to 0 whether or not the release was handled.
            actor.phase = 0;
            Pools.free(event);
            return true;
        }
    }
}
