/*
 * A horizontal slider drawn on a canvas: a bar, an active part from the bar's left edge to the
 * thumb, and a thumb made of a back circle and a front circle, with separate paints for normal,
 * dragging and disabled states. Touches map the finger's x position linearly onto the range from
 * min to max and snap to step when one is set. Each accepted value change goes to the
 * onValueChanged hook and then to the OnChangeListener. Subclasses hook in through onInit, called
 * once at the end of construction, and onBoundsChanged, called whenever a size change recomputes
 * the bar rectangle.
 */
package tiny.lib.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import fennevio.apps.ditalix.free.R;

public class ExSeekBar extends View {

    /**
     * Receives each value change, with fromUser true for touches and false for setValue, plus one
     * call when a drag ends by release or cancel.
     */
    public interface OnChangeListener {
        void onValueUpdated(float newValue, boolean fromUser);
        void onTrackingStopped();
    }

    protected Paint backThumbPaint;
    protected Paint backActiveThumbPaint;
    protected Paint backDisabledThumbPaint;
    protected Paint barPaint;
    protected Paint activeBarPaint;
    protected Paint disabledBarPaint;
    protected Paint disabledActiveBarPaint;
    protected Paint thumbPaint;
    protected Paint disabledThumbPaint;
    protected Paint activeThumbPaint;
    /**
     * Power of ten used to round snapped values to the step's decimals; only setStep sets it, and
     * only for a non-zero step.
     */
    private long precision;
    private int thumbRadius;
    private int activeThumbRadius;
    private int backThumbRadius;
    private int backActiveThumbRadius;
    private int barHeight;
    private int activeBarHeight;
    /**
     * When true, a dragged thumb jumps to the position of the snapped value; when false it follows
     * the finger exactly while the value still snaps.
     */
    private boolean alignThumb;
    private boolean dragging;
    private OnChangeListener onChangeListener;
    /**
     * Bar area in view coordinates, set in onSizeChanged and inset from both sides so a thumb at
     * either end stays inside the view.
     */
    protected final RectF barRect = new RectF();
    private final RectF activeRect = new RectF();
    private float step;
    private float min;
    private float max;
    protected float value;
    /**
     * Thumb center as a pixel offset from barRect.left.
     */
    private int thumbX;

    public ExSeekBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ExSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ExSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Creates every paint, then reads sizes, colors, range, value and step from the ExSeekBar
     * styleable, falling back to resource defaults. min, max and value are stored without
     * clamping. setStep then snaps the value and notifies through setValue before onInit runs, so
     * subclass hooks can be called while the subclass's own state is still unset.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backActiveThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledActiveBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backDisabledThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExSeekBar, defStyle, 0);

        Resources res = getResources();
        barHeight = a.getDimensionPixelSize(
                R.styleable.ExSeekBar_esb_barHeight,
                res.getDimensionPixelSize(R.dimen.esb_default_bar_height));
        activeBarHeight = a.getDimensionPixelSize(
                R.styleable.ExSeekBar_esb_activeBarHeight,
                res.getDimensionPixelSize(R.dimen.esb_default_active_bar_height));
        thumbRadius = a.getDimensionPixelSize(
                R.styleable.ExSeekBar_esb_thumbRadius,
                res.getDimensionPixelSize(R.dimen.esb_default_thumb_radius));
        activeThumbRadius = a.getDimensionPixelSize(
                R.styleable.ExSeekBar_esb_activeThumbRadius,
                res.getDimensionPixelSize(R.dimen.esb_default_active_thumb_radius));
        backThumbRadius = a.getDimensionPixelSize(
                R.styleable.ExSeekBar_esb_backThumbRadius,
                res.getDimensionPixelSize(R.dimen.esb_default_back_thumb_radius));
        backActiveThumbRadius = a.getDimensionPixelSize(
                R.styleable.ExSeekBar_esb_backActiveThumbRadius,
                res.getDimensionPixelSize(R.dimen.esb_default_back_active_thumb_radius));

        barPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_barColor,
                res.getColor(R.color.esb_default_bar_color)
        ));
        activeBarPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_activeBarColor,
                res.getColor(R.color.esb_default_active_bar_color)
        ));
        disabledBarPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_activeBarColor,
                res.getColor(R.color.esb_default_disabled_bar_color)
        ));
        disabledActiveBarPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_activeBarColor,
                res.getColor(R.color.esb_default_disabled_active_bar_color)
        ));
        thumbPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_thumbColor,
                res.getColor(R.color.esb_default_thumb_color)
        ));
        activeThumbPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_activeThumbColor,
                res.getColor(R.color.esb_default_active_thumb_color)
        ));
        disabledThumbPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_activeThumbColor,
                res.getColor(R.color.esb_default_disabled_thumb_color)
        ));
        backThumbPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_backThumbColor,
                res.getColor(R.color.esb_default_back_thumb_color)
        ));
        backActiveThumbPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_backActiveThumbColor,
                res.getColor(R.color.esb_default_back_active_thumb_color)
        ));
        backDisabledThumbPaint.setColor(a.getColor(
                R.styleable.ExSeekBar_esb_backActiveThumbColor,
                res.getColor(R.color.esb_default_back_disabled_thumb_color)
        ));

        alignThumb = a.getBoolean(R.styleable.ExSeekBar_esb_alignThumb,
                res.getBoolean(R.bool.esb_default_align_thumb));

        min = a.getFloat(R.styleable.ExSeekBar_esb_min, 0.0f);
        max = a.getFloat(R.styleable.ExSeekBar_esb_max, 100.0f);
        value = a.getFloat(R.styleable.ExSeekBar_esb_value, 0.0f);

        setStep(a.getFloat(R.styleable.ExSeekBar_esb_step, 0.0f));

        // onInit runs after every attribute is read, so a subclass can override the min, max,
        // value or colors set here.
        onInit(context, attrs, defStyle);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The largest of the four thumb radii plus one pixel; this much room on each side keeps
        // every thumb circle from being clipped.
        final int maxRadius = Math.max(
                Math.max(
                        Math.max(activeThumbRadius, thumbRadius),
                        backThumbRadius
                ),
                backActiveThumbRadius
        ) + 1;
        // Example: padding 0, width 300, maxRadius 17 and barHeight 4 give a bar from x 17 to 283
        // and from y 15 to 19, centered on the thumb line.
        barRect.set(
                getPaddingLeft() + maxRadius,
                getPaddingTop() + maxRadius - barHeight / 2,
                w - getPaddingRight() - maxRadius,
                getPaddingTop() + barHeight / 2 + maxRadius
        );
        // onBoundsChanged runs before updateActiveRect, so subclasses see the new barRect; the
        // active part and the thumb are then placed from the current value.
        onBoundsChanged();
        updateActiveRect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int maxRadius = Math.max(
                Math.max(
                        Math.max(activeThumbRadius, thumbRadius),
                        backThumbRadius
                ),
                backActiveThumbRadius
        ) + 1;
        // Height is always the thumb diameter plus vertical padding, whatever the height spec
        // asks. Width is the full spec size when exact; otherwise it is the diameter plus padding,
        // capped by an AT_MOST size.
        final int height = getPaddingBottom() + maxRadius * 2 + getPaddingTop();
        int width = maxRadius * 2 + getPaddingLeft() + getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        final boolean enabled = isEnabled();
        final float height = barRect.height();
        final float width = barRect.width();
        final float midY = height / 2;
        if (height > 0 && width > 0) {
            // With an active bar height, the inactive paint covers only the part right of the
            // thumb and the active rectangle covers the left part; without one, a single paint
            // fills the whole bar.
            if (activeBarHeight != 0) {
                final float activeWidth = activeRect.width();
                final float activeHeight = activeRect.height();
                canvas.drawRect(
                        activeRect.right,
                        barRect.top,
                        barRect.right,
                        barRect.bottom,
                        enabled ? barPaint : disabledBarPaint);
                if (activeWidth > 0 && activeHeight > 0) {
                    canvas.drawRect(activeRect, enabled ? activeBarPaint : disabledActiveBarPaint);
                }
            } else {
                canvas.drawRect(barRect, enabled ? barPaint : disabledBarPaint);
            }
        }
        // While dragging, the active radii and paints are used, and a zero radius skips its
        // circle. The back circle is drawn first so the front one sits on top.
        if (dragging) {
            if (backActiveThumbRadius != 0) {
                canvas.drawCircle(
                        thumbX + barRect.left,
                        barRect.top + midY,
                        backActiveThumbRadius,
                        enabled ? backActiveThumbPaint : backDisabledThumbPaint);
            }
            if (activeThumbRadius != 0) {
                canvas.drawCircle(
                        thumbX + barRect.left,
                        barRect.top + midY,
                        activeThumbRadius,
                        enabled ? activeThumbPaint : disabledThumbPaint);
            }
        } else {
            if (backThumbRadius != 0) {
                canvas.drawCircle(
                        thumbX + barRect.left,
                        barRect.top + midY,
                        backThumbRadius,
                        enabled ? backThumbPaint : backDisabledThumbPaint);
            }
            if (thumbRadius != 0) {
                canvas.drawCircle(
                        thumbX + barRect.left,
                        barRect.top + midY,
                        thumbRadius,
                        enabled ? thumbPaint : disabledThumbPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Finger x relative to the bar, clamped to 0 through the bar width, so a drag past either
        // end pins the value at min or max.
        final float x = clamp(event.getX() - barRect.left, 0.0f, barRect.width());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Stops scrolling parents from taking over the gesture; it is repeated on every
                // move.
                requestDisallowTouch();
                dragging = true;
                setPointerPosition(Math.round(x));
                return true;
            case MotionEvent.ACTION_MOVE:
                requestDisallowTouch();
                setPointerPosition(Math.round(x));
                return true;
            case MotionEvent.ACTION_UP:
                // Release and cancel act only after a press has started a drag; both apply the
                // final position before reporting the end of tracking.
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    setPointerPosition(Math.round(x));
                    notifyTrackingStopped();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    setPointerPosition(Math.round(x));
                    notifyTrackingStopped();
                }
                return true;
        }
        return true;
    }

    private void requestDisallowTouch() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void setPointerPosition(int position) {
        if (alignThumb) {
            // Example: a 200 px bar, min 0, max 100 and position 50 give 25 before snapping.
            // updateActive true lets updateActiveRect then move the thumb to the snapped value.
            final float newValue = min + (max - min) * (position / barRect.width());
            setValueInternal(newValue, true, true, true);
        } else {
            // Here the thumb and active part follow the finger exactly, and the value is set
            // without moving them again, so with a step the thumb can sit between snapped
            // positions.
            thumbX = position;
            activeRect.set(
                    barRect.left,
                    barRect.top + barHeight / 2 - activeBarHeight / 2,
                    thumbX + barRect.left,
                    barRect.bottom - barHeight / 2 + activeBarHeight / 2
            );
            final float newValue = min + (max - min) * (thumbX / barRect.width());
            setValueInternal(newValue, true, false, true);
        }
    }

    private void updateActiveRect() {
        // Inverse of the touch mapping: value 25 in 0..100 on a 200 px bar puts the thumb at 50.
        thumbX = Math.round(((value - min) / (max - min)) * barRect.width());
        // The active rectangle runs from the bar's left edge to the thumb and is centered
        // vertically on the bar, with activeBarHeight as its height.
        activeRect.set(
                barRect.left,
                barRect.top + barHeight / 2 - activeBarHeight / 2,
                thumbX + barRect.left,
                barRect.bottom - barHeight / 2 + activeBarHeight / 2
        );
    }

    /**
     * onInit runs at the end of construction, onBoundsChanged after barRect changes, and
     * onValueChanged after each accepted value change, before the listener.
     */
    protected void onInit(Context context, AttributeSet attrs, int defStyleAttr) {};
    protected void onBoundsChanged() {};
    protected void onValueChanged(float newValue) {}

    public float getMin() {
        return min;
    }

    /**
     * Set the min value and clamps the current value.
     * @param newValue The new min value.
     */
    public void setMin(float newValue) {
        min = newValue;
        // Going through setValue calls the hook and the listener even when the value does not
        // change.
        setValue(clamp(value, min, max));
    }

    public float getMax() {
        return max;
    }

    /**
     * Set the max value and clamps the current value.
     * @param newValue The new max value
     */
    public void setMax(float newValue) {
        max = newValue;
        setValue(clamp(value, min, max));
    }

    public float getValue() {
        return value;
    }

    /**
     * Set a new value.
     * @param newValue The new value to set. If a step have been set, the final value may change.
     * @return Always true.
     */
    public final boolean setValue(float newValue) {
        return setValueInternal(newValue, false, true, false);
    }

    private boolean setValueInternal(float newValue, boolean fromUser, boolean updateActive, boolean skipIfSame) {
        // snap to the nearest step, rounded to the step's decimal precision
        newValue = step != 0 ? (float) Math.round(Math.round(newValue / step) * step * precision) / precision : newValue;
        // Only touch input skips unchanged values, so a drag that stays on one step fires no
        // repeated callbacks; setValue always stores and notifies.
        if (skipIfSame && (value == newValue)) {
            return false;
        }
        value = newValue;
        if (updateActive) {
            // updateActiveRect recomputes thumbX from the stored value, so this also moves the
            // thumb.
            updateActiveRect();
        }
        onValueChanged(value);
        if (onChangeListener != null) {
            onChangeListener.onValueUpdated(value, fromUser);
        }
        invalidate();
        return true;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float newStep) {
        if (newStep != 0) {
            // Example: step 0.01 gives floor(log10) = -2 and precision 100; step 5 gives precision
            // 1. Setting the step to zero keeps the old precision.
            precision = Math.round(Math.pow(10.0, Math.abs(Math.floor(Math.log10(newStep)))));
        }
        step = newStep;
        // Reapplies the current value so it snaps to the new step, and notifies.
        setValue(value);
    }

    public void setAlignThumb(boolean align) {
        alignThumb = align;
    }

    public OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnChangeListener l) {
        onChangeListener = l;
    }

    private void notifyTrackingStopped() {
        if (onChangeListener != null) {
            onChangeListener.onTrackingStopped();
        }
    }

    private static float clamp(float n, float min, float max) {
        if (n < min) return min;
        if (n > max) return max;
        return n;
    }
}
