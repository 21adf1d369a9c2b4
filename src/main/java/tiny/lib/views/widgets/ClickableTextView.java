/*
 * Makes ClickableSpans in the text respond to touch without a movement method. On press and on
 * release it finds the character under the finger and checks for a ClickableSpan there. A press on
 * a span is consumed so that the release reaches this view, and the release fires the first span
 * found. Other actions, and text that is not Spanned, keep the TextView's own result.
 */
package tiny.lib.views.widgets;

import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableTextView extends TextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();

            CharSequence text = getText();
            if (text instanceof Spanned) {
                Spanned sp = (Spanned) text;

                int offset;
                // From Ice Cream Sandwich on, the platform maps the point to a character offset;
                // older versions do the mapping by hand below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    offset = getOffsetForPosition(x, y);
                } else {
                    if (getLayout() == null) {
                        offset = -1;
                    } else {
                        // Removes the padding, clamps the point inside the content area and adds
                        // the scroll offset, so the layout can map it first to a line and then to
                        // an offset within that line.
                        y = Math.max(0, y - getTotalPaddingTop());
                        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y) + getScrollY();
                        final int line = getLayout().getLineForVertical((int) y);

                        x =  Math.max(0, x - getTotalPaddingLeft());
                        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x) + getScrollX();
                        offset = getLayout().getOffsetForHorizontal(line, x);
                    }
                }

                ClickableSpan[] ds = sp.getSpans(offset, offset, ClickableSpan.class);
                // Returning true on ACTION_DOWN over a span keeps the gesture with this view, so
                // ACTION_UP is delivered here. Over plain text the result is false, even if the
                // superclass handled the event.
                ret = ds != null && ds.length > 0;
                if (action == MotionEvent.ACTION_UP && ret) {
                    ds[0].onClick(this);
                }
            }
        }

        return ret;
    }
}
