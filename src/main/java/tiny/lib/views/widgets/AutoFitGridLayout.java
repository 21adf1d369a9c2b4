/*
 * Lays children out in a grid whose column count is fitted to the available width: as many columns
 * of about columnWidth as fit, but never more than there are children and never fewer than one.
 * onMeasure gives every child one column's width, makes the group as tall as the first child's
 * height times the visible rows, and hides children that fall outside the allowed rows or the
 * maxViews limit. onLayout then places every child row by row from the top-left. setMaxViews
 * changes the limit and asks for a new pass.
 */
package tiny.lib.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.ditalix.free.R;

public class AutoFitGridLayout extends ViewGroup {
    /**
     * Upper bound on how many children stay visible; zero or less means no limit beyond the row
     * count.
     */
    private int      maxViews;
    /**
     * Maximum number of rows shown; it is 2 unless the gl_rows attribute sets it.
     */
    private int      rows;
    private float columnWidth;

    public AutoFitGridLayout(Context context) {
        super(context);
        rows = 2;
        maxViews = 0;
        readAttributes(context, null);
    }

    public AutoFitGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = 2;
        maxViews = 0;
        readAttributes(context, attrs);
    }

    public AutoFitGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rows = 2;
        maxViews = 0;
        readAttributes(context, attrs);
    }

    /**
     * Reads columnWidth (default 120 px) and gl_rows (default 2) by their index in the local
     * array, so the array's order must match the indices passed to the getters. With a null
     * attribute set nothing is read, so rows keeps the 2 set by the constructor.
     */
    private void readAttributes(Context context, AttributeSet set) {
        if (set != null) {
            final int contextAttrs[] = {
                    android.R.attr.columnWidth,
                    R.attr.gl_rows
            };
            final TypedArray attrs = context.obtainStyledAttributes(set, contextAttrs);
            columnWidth = attrs.getDimensionPixelSize(0, 120);
            rows = attrs.getInteger(1, 2);
            attrs.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes the column count from the full measured width, padding included. Each child
        // goes to cell (col, row), and its top is its own measured height times row, so rows line
        // up only when children share a height.
        int columns = Math.max(1, Math.min(getChildCount(), Math.round(getMeasuredWidth() / columnWidth)));
        final int childWidth = Math.round(getMeasuredWidth() / columns);
        final int N = getChildCount();
        int col = 0, row = 0;
        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);
            child.layout(
                childWidth * col,
                child.getMeasuredHeight() * row,
                childWidth * col + childWidth,
                child.getMeasuredHeight() * row + child.getMeasuredHeight()
            );
            if (++col >= columns) {
                col = 0;
                ++row;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int total   = getChildCount();
        final int width   = MeasureSpec.getSize(widthMeasureSpec);
        final int maxW    = width - getPaddingLeft() - getPaddingRight();
        final int specW   = MeasureSpec.getMode(widthMeasureSpec);
        // Example: 1000 px of content and a column width of 120 give round(8.33) = 8 columns, cut
        // to 5 if there are only 5 children.
        final int columns = Math.max(1, Math.min(total, Math.round(maxW / columnWidth)));
        // Both operands are int, so the quotient is truncated before rounding: 1000 / 3 gives 333.
        final int childW  = Math.round(maxW / columns);
        // This local shadows the field; it caps the rows needed, ceil(children / columns), at the
        // configured row count.
        final int rows    = Math.min(
            this.rows, (int) Math.round(Math.ceil((double) total / (double) columns)));
        int visibleRows = rows;
        // With a limit, only min(children, maxViews) children count toward rows: 7 children,
        // maxViews 4 and 3 columns give ceil(4 / 3) = 2 rows.
        if (maxViews > 0) {
            visibleRows = Math.min(
                this.rows,
                (int) Math.round(Math.ceil(
                    (double) Math.min(total, maxViews) / (double) columns))
            );
        }
        // Each child gets the column width under the parent's width mode, and the parent's own
        // height spec unchanged.
        measureChildren(MeasureSpec.makeMeasureSpec(childW, specW), heightMeasureSpec);
        // Height is the first child's height times the visible rows plus vertical padding; with
        // no children it is the padding alone.
        setMeasuredDimension(
            width,
            (total > 0 ? getChildAt(0).getMeasuredHeight() * visibleRows : 0) + getPaddingBottom() + getPaddingTop()
        );
        // children beyond the visible grid cells are hidden but keep their space
        int visibleViews = columns * visibleRows;
        if (maxViews > 0) {
            visibleViews = Math.min(visibleViews, maxViews);
        }
        // Example: 7 children, 3 columns and 2 rows give 6 visible cells, so the child at index 6
        // turns INVISIBLE; with maxViews 4, the children at indexes 4 to 6 do.
        for (int i = 0; i < total; ++i) {
            View v = getChildAt(i);
            v.setVisibility(i < visibleViews ? VISIBLE : INVISIBLE);
        }
    }

    public int getMaxViews() {
        return maxViews;
    }

    /**
     * requestLayout triggers a new measure pass, which reapplies the visibility limit.
     */
    public void setMaxViews(int max) {
        maxViews = max;
        requestLayout();
    }
}
