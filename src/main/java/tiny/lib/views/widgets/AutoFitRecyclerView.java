/*
 * Fits the span count of a grid layout manager to the view's measured width, treating the
 * columnWidth attribute as the target width of one column. After each measure pass the count
 * becomes the rounded ratio of width to column width, at least one. A layout manager that is not a
 * GridLayoutManager, or a column width that is not positive, leaves the spans alone.
 */
package tiny.lib.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import tiny.lib.views.selection.widget.BaseRecyclerView;

public class AutoFitRecyclerView extends BaseRecyclerView {
    private float columnWidth;

    public AutoFitRecyclerView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AutoFitRecyclerView(Context contextAttrs, AttributeSet attrs) {
        super(contextAttrs, attrs);
        readAttributes(contextAttrs, attrs);
    }

    public AutoFitRecyclerView(Context contextAttrs, AttributeSet attrs, int defStyle) {
        super(contextAttrs, attrs, defStyle);
        readAttributes(contextAttrs, attrs);
    }

    private void readAttributes(Context context, AttributeSet set) {
        if (set != null) {
            final int contextAttrs[] = {
                    android.R.attr.columnWidth
            };
            final TypedArray attrs = context.obtainStyledAttributes(set, contextAttrs);
            // A missing attribute yields -1, and having no attribute set leaves 0; both fail the
            // positive check in onMeasure and turn the fitting off.
            columnWidth = attrs.getDimensionPixelSize(0, -1);
            attrs.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager && columnWidth > 0) {
            // Example: a measured width of 1080 px and a column width of 300 px give round(3.6) =
            // 4 spans.
            int columns = Math.max(1, Math.round(getMeasuredWidth() / columnWidth));
            GridLayoutManager manager = (GridLayoutManager) mgr;
            manager.setSpanCount(columns);
        }
    }
}
