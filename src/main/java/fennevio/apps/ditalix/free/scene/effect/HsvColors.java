/*
 * Converts colours between RGB and HSV with every component, hue included, on a 0 to 1 scale;
 * hsvToRgb writes into a given Color, and rgbToHsv fills or allocates a three-element array.
 */
package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.graphics.Color;

public final class HsvColors {

    /**
     * Leaves out's alpha unchanged. Hue wraps by its fractional part, so -0.25 acts as 0.75, and
     * six times that value picks the sector. Example: h=0.25, s=1, v=1 gives h1=1.5, f=0.5, sector
     * 1, so r=0.5, g=1, b=0.
     */
    public static void hsvToRgb(final float h, final float s, final float v, final Color out) {

        // Zero saturation means gray: every channel is v.
        if (s == 0.0f) {
             out.b = v;
            out.g = v;
            out.r = v;
            return;
        }

        final float h1 = (h - (float) Math.floor(h)) * 6.0f;
        final float f = h1 - (float) Math.floor(h1);
        final float p = (1.0f - s) * v;
        final float q = (1.0f - s * f) * v;
        final float t = (1.0f - s * (1.0f - f)) * v;
        switch ((int) h1) {

            case 0:
                out.r = v;
                out.g = t;
                out.b = p;
                return;

            case 1:
                out.r = q;
                out.g = v;
                out.b = p;
                return;

            case 2:
                out.r = p;
                out.g = v;
                out.b = t;
                return;

            case 3:
                out.r = p;
                out.g = q;
                out.b = v;
                return;

            case 4:
                out.r = t;
                out.g = p;
                out.b = v;
                return;

            case 5:
                out.r = v;
                out.g = p;
                out.b = q;
                break;
        }
    }




    /**
     * With a null out a new array is returned; the result is {h, s, v}, with v the largest
     * channel. Example: r=1, g=0.5, b=0 gives s=1 and h=0.5/6≈0.083; r=1, g=0, b=0.5 gives -0.5/6,
     * which wraps to ≈0.917.
     */
    public static float[] rgbToHsv(final float r, final float g, final float b, final float[] out) {
        final float out2[] = (out == null) ? new float[3] : out;

        float h, s;

        final float p1 = (r > g) ? r : g;
        final float max = (b > p1) ? b : p1;

        final float p2 = (r < g) ? r : g;
        final float min = (b < p2) ? b : p2;

        if (max == 0.0f) s = 0.0f;
        else s = (max - min) / max;

        // gray , no chroma...
        if (s == 0.0f)
            h = 0.0f;
        else {
            final float d = max - min;
            final float R = (max - r) / d;
            final float G = (max - g) / d;
            final float B = (max - b) / d;

            if (r == max)
                h = B - G;
            else if (g == max)
                h = 2 + R - B;
            else
                h = 4 + G - R;

            h /= 6f;
            if (h < 0.0f)
                h++;
        }

        out2[0] = h;
        out2[1] = s;
        out2[2] = max;

        return out2;
    }
}
