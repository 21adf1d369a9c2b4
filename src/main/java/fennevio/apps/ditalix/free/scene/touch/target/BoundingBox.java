/*
 * Rectangle that serves as Bounds, with overlaps inherited from Rectangle. centerAt keeps the size
 * and moves the centre, so a 64x64 box centred at (100,100) gets x=y=68.
 */
package fennevio.apps.ditalix.free.scene.touch.target;

import com.badlogic.gdx.math.Rectangle;

public final class BoundingBox extends Rectangle implements Bounds {

    @Override
    public final Bounds copy() {
        return this.duplicate();
    }

    @Override
    public final Object clone() {
        return this.duplicate();
    }

    public BoundingBox() {
    }

    /**
     * The byte argument is ignored; it only selects a 64x64 box at the origin.
     */
    public BoundingBox(final byte x) {
        super(0, 0, 64, 64);
    }

    @Override
    public final void copyTo(final Rectangle rect) {
        rect.set(this);
    }

    private BoundingBox duplicate() {
        final BoundingBox clone = new BoundingBox();
        clone.set(this);
        return clone;
    }

    @Override
    public final boolean contains(final Rectangle rect) {
        // Corner test using Rectangle.contains(x, y), which includes edges, so an equal rectangle
        // counts as contained.
        return this.contains(rect.x, rect.y) &&
                this.contains(rect.x + rect.width, rect.y) &&
                this.contains(rect.x, rect.y + rect.height) &&
                this.contains(rect.x + rect.width, rect.y + rect.height);
    }

    @Override
    public final boolean isInside(final Rectangle rect) {
        return rect.contains(this);
    }

    @Override
    public final void centerAt(final float x, final float y) {
        this.setCenter(x, y);
    }
}
