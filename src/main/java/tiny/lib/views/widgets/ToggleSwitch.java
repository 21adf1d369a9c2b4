/*
 * Adds a veto to SwitchCompat: before any setChecked call changes the state, an optional listener
 * is asked, and an answer of true cancels the change. setCheckedInternal changes the state without
 * asking.
 */
package tiny.lib.views.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class ToggleSwitch extends SwitchCompat {

    public interface OnBeforeCheckedChangeListener {
        boolean onBeforeCheckedChange();
    }

    private OnBeforeCheckedChangeListener beforeCheckedChangeListener;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBeforeCheckedChangeListener(OnBeforeCheckedChangeListener l) {
        beforeCheckedChangeListener = l;
    }

    @Override
    public void setChecked(boolean checked) {
        // Without a listener every change goes through. With one, it is asked on every call, even
        // when the new state equals the current one.
        if (beforeCheckedChangeListener != null) {
            if (beforeCheckedChangeListener.onBeforeCheckedChange()) {
                return;
            }
        }
        super.setChecked(checked);
    }

    // set the internal state without notifying the Before state change listener
    public void setCheckedInternal(boolean checked) {
        super.setChecked(checked);
    }
}
