package fennevio.apps.ditalix.free.scene.touch.target;

import com.badlogic.gdx.math.Rectangle;

/**
 * Any shape that can act as spatial bounds
 */
public interface Bounds {

    /**
     * TouchDispatcher moves its copy independently, so copies must not share state.
     */
    Bounds copy();

    void centerAt(float x, float y);

    void copyTo(Rectangle rect);

    boolean isInside(Rectangle rectangle);

    boolean contains(Rectangle rectangle);

    boolean overlaps(Rectangle rectangle);
}
