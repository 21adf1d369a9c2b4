package fennevio.apps.ditalix.free.data;

/**
 * Each constant pairs a source and a destination blend factor, and the constructor takes src
 * first: for example, Additive has src 770 and dst 1.
 */
public enum GlowBlend {
    Normal(770, 771),
    Additive(770, 1),
    Shadow(0, 771);

    public final int dst;
    public final int src;

    private GlowBlend(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
