/*
 * Turns ExSeekBar into a hue picker. The slider runs from 0 to 360, the hue is 360 minus the
 * slider value, and saturation and brightness stay at full. The bar is painted with a horizontal
 * gradient through the hue colors, and both thumb paints take the selected color whenever the
 * value or the bounds change.
 */
package tiny.lib.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

public class ExHueSeekBar extends ExSeekBar {

    private static final int[] hueColors = {
        0xffff0000,
        0xffff00ff,
        0xff0000ff,
        0xff00ffff,
        0xff00ff00,
        0xffffff00,
        0xffff0000
    };

    /**
     * Hue, saturation and value passed to Color.HSVToColor. It is filled in onInit, which runs
     * inside the ExSeekBar constructor, so the field must keep no initializer; one would run
     * afterwards and overwrite it.
     */
    private float[] hsv;

    public ExHueSeekBar(Context context) {
        super(context);
    }

    public ExHueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExHueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExHueSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
        super.onInit(context, attrs, defStyleAttr);
        hsv = new float[] { 0.0f, 1.0f, 1.0f };
        setMin(0.0f);
        setMax(360.0f);
        setValue(0.0f);
    }

    @Override
    protected final void onBoundsChanged() {
        super.onBoundsChanged();
        final int color = Color.HSVToColor(hsv);
        thumbPaint.setColor(color);
        activeThumbPaint.setColor(color);
        // The gradient is built only once the bar is wider than one pixel. It runs from the bar's
        // left edge to its right edge and clamps beyond them.
        if (barRect.width() > 1.0f) {
            final Shader shader = new LinearGradient(
                    barRect.left,
                    barRect.top,
                    barRect.right,
                    barRect.top, hueColors, null, Shader.TileMode.CLAMP);
            barPaint.setShader(shader);
            activeBarPaint.setShader(shader);
        }
    }

    @Override
    protected final void onValueChanged(float newValue) {
        super.onValueChanged(value);
        // hsv is still null when the ExSeekBar constructor sets the initial step and value before
        // onInit runs, so this work must be skipped for those calls.
        if (hsv != null) {
            // Example: a slider value of 240 gives hue 120.
            hsv[0] = 360 - newValue;
            final int color = Color.HSVToColor(hsv);
            if (thumbPaint != null) {
                thumbPaint.setColor(color);
            }
            if (activeBarPaint != null) {
                activeThumbPaint.setColor(color);
            }
        }
    }

    public float getHue() {
        return hsv[0];
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // Saturation and brightness are forced to full, so getColor may differ from the color
        // passed in. A hue of 120 moves the slider to 240.
        hsv[1] = 1;
        hsv[2] = 1;
        setValue(360 - hsv[0]);
    }
}
