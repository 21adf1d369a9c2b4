/*
 * A mutable bundle of color adjustments, all zero or false by default. set copies every field from
 * another instance and returns this for chaining, and reset puts each field back to its default.
 */
package fennevio.apps.ditalix.free.data;

public class ColorData {
    public float brightness = 0;
    public float gamma = 0;
    public float contrast = 0;
    public boolean inverse = false;
    public float hue = 0;
    public float saturation = 0;
    public float value = 0;

    /**
     * The argument must be non-null, since each field is read from it directly.
     */
    public ColorData set(ColorData data){
        brightness = data.brightness;
        gamma = data.gamma;
        contrast = data.contrast;
        inverse = data.inverse;
        hue = data.hue;
        saturation = data.saturation;
        value = data.value;
        return this;
    }

    public void reset(){
        brightness = 0;
        gamma = 0;
        contrast = 0;
        inverse = false;
        hue = 0;
        saturation = 0;
        value = 0;
    }
}
