package fennevio.apps.ditalix.free.data;

/**
 * Integer layer ids: 1 for the shape, 2 for normal glow, 3 for glow drawn over the shape.
 */
public class ShapeLayers {
    public static final int GLOW_NORMAL = 2;
    public static final int GLOW_SHAPE_OVERDRAW = 3;
    public static final int SHAPE_NORMAL = 1;
}
