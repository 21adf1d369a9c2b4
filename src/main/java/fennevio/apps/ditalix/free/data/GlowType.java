package fennevio.apps.ditalix.free.data;

/**
 * Each glow type carries a scale factor and a flag for drawing the shape itself as its glow; only
 * Eclipse scales, by 1.1, and only Exact sets the flag.
 */
public enum GlowType {
    Normal(1.0f, false),
    Eclipse(1.1f, false),
    Exact(1.0f, true),
    OverPowered(1.0f, false);

    public final float glowScale;
    public final boolean shapeAsGlow;

    private GlowType(float glowScale, boolean shapeAsGlow) {
        this.glowScale = glowScale;
        this.shapeAsGlow = shapeAsGlow;
    }
}
