/*
 * Keeps a FrameLayout's visibility tied to whether it has children. It turns GONE once one of the
 * three overridden removal methods leaves it empty, and turns VISIBLE again when a child is added,
 * so an empty container takes no space in its parent's layout.
 */
package fennevio.apps.ditalix.free.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AutoVisibleFrameLayout extends FrameLayout {

    public AutoVisibleFrameLayout(Context context) {
        super(context);
    }

    public AutoVisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoVisibleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoVisibleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // The check runs after super.removeView, so the count already excludes the removed child;
        // removing one of two children leaves the layout visible.
        if (getChildCount() == 0)
            setVisibility(GONE);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (getChildCount() == 0)
            setVisibility(GONE);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        if (getChildCount() == 0)
            setVisibility(GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getVisibility() == GONE)
            setVisibility(VISIBLE);
        super.addView(child, index, params);
    }
}
