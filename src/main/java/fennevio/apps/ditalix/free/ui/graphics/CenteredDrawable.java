/*
 * Wraps another drawable so it is drawn at its intrinsic size, centred inside whatever bounds it
 * gets, instead of being stretched. It registers itself as the inner drawable's callback and
 * passes the inner invalidate and schedule requests on to its own callback, so redraws and
 * animation reach the host view. Most other Drawable methods forward straight to the inner
 * drawable: state, alpha, tint, colour filter and visibility among them. mutate builds a new
 * wrapper, which is how each user gets its own first set of bounds.
 */
package fennevio.apps.ditalix.free.ui.graphics;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * Delegates to the wrapped drawable, drawing it at its intrinsic size centered in the bounds.
 */
public final class CenteredDrawable extends Drawable implements Drawable.Callback {
    private Drawable drawable;
    /**
     * Set by the first setBounds; mutate's new wrapper starts with it false.
     */
    private boolean boundsApplied;

    public CenteredDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Registering as callback routes the inner drawable's invalidations into
        // invalidateDrawable below.
        drawable.setCallback(this);
    }

    // Only the first bounds are applied; later calls are ignored.
    public void setBounds(int left, int top, int right, int bottom) {
        if (!boundsApplied) {
            boundsApplied = true;
            // The outer bounds are stored in the base class, so getBounds returns the full area
            // rather than the icon's.
            super.setBounds(left, top, right, bottom);
            // A drawable without intrinsic size reports -1, and since -1 / 2 is 0 in Java, the
            // inner rect then ends one pixel before it starts.
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // Offsets count from left and top, and integer division
            // rounds down. Example: bounds 0,0,100,61 and a 24x24 icon give l = 50 - 12 = 38 and t
            // = 30 - 12 = 18, so the icon spans 38,18 to 62,42.
            int l = left + (right - left) / 2 - w / 2;
            int t = top + (bottom - top) / 2 - h / 2;
            drawable.setBounds(l, t, l + w, t + h);
        }
    }

    public void draw(@NonNull Canvas canvas) {
        // Only the inner drawable is drawn; before any setBounds it keeps whatever bounds it
        // already had.
        drawable.draw(canvas);
    }

    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    public int getOpacity() {
        return drawable.getOpacity();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTint(int tintColor) {
        drawable.setTint(tintColor);
    }

    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    public Callback getCallback() {
        return super.getCallback();
    }

    /**
     * Any inner invalidation becomes an invalidation of the wrapper, whichever drawable asked.
     */
    public void invalidateDrawable(@NonNull Drawable who) {
        invalidateSelf();
    }

    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTintMode(PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    /**
     * Invalidation and scheduling go through this wrapper's own callback, which is also what
     * getCallback returns; the wrapped drawable reaches it through this wrapper.
     */
    public void invalidateSelf() {
        super.invalidateSelf();
    }

    public void scheduleSelf(Runnable what, long when) {
        super.scheduleSelf(what, when);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int getAlpha() {
        return drawable.getAlpha();
    }

    public void unscheduleSelf(Runnable what) {
        super.unscheduleSelf(what);
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        drawable.setColorFilter(color, mode);
    }

    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorFilter getColorFilter() {
        return drawable.getColorFilter();
    }

    public void clearColorFilter() {
        drawable.clearColorFilter();
    }

    public boolean isStateful() {
        return drawable.isStateful();
    }

    /**
     * The result is the inner drawable's answer, so a redraw follows only when the inner state
     * actually changed.
     */
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    public int[] getState() {
        return drawable.getState();
    }

    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    public boolean setVisible(boolean visible, boolean restart) {
        return drawable.setVisible(visible, restart);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setAutoMirrored(boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isAutoMirrored() {
        return drawable.isAutoMirrored();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme(Resources.Theme t) {
        drawable.applyTheme(t);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean canApplyTheme() {
        return drawable.canApplyTheme();
    }

    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    /**
     * getIntrinsicWidth and getIntrinsicHeight are not overridden, so the wrapper reports -1 and a
     * view gives it its full area, where setBounds centres the icon; minimum sizes still come from
     * the inner drawable.
     */
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(@NonNull Outline outline) {
        drawable.getOutline(outline);
    }

    /**
     * A new wrapper starts with no bounds applied, so each caller can place it once; the mutated
     * inner drawable takes the new wrapper as its callback.
     */
    public Drawable mutate() {
        return new CenteredDrawable(drawable.mutate());
    }
}
