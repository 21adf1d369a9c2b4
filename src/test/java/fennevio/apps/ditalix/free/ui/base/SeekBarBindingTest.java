/*
 * Builds an ExSeekBar with a label and binds them over 0 to 100 in steps of 1, starting at 40,
 * with a percent formatter. It then moves the bar by code and by touch, and the callback records
 * every value it reports. The bar is measured and laid out at 200 by 32 pixels first, so touch
 * positions map onto a real track.
 */
package fennevio.apps.ditalix.free.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.views.widgets.ExSeekBar;

/**
 * The editor's sliders: a drag reaches the setting once, when it stops; a value the code
 * sets is shown but not reported, and the same value is not reported twice.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekBarBindingTest {
    @Test
    public void aDragIsReportedOnceWhenItStopsAndValuesSetByCodeAreNot() {
        ExSeekBar bar = new ExSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(0, 0);
        bar.layout(0, 0, 200, 32);
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        final List<Float> reported = new ArrayList<>();
        // The callback only appends to reported, so the list holds each reported value in order
        // and nothing else.
        SeekBarBinding binding = SeekBarBinding.Companion.create(bar, label, 0f, 100f, 1f, 40f,
                SeekBarBinding.getPercentFormatter(), (Function1<Float, Unit>) value -> {
                    reported.add(value);
                    return Unit.INSTANCE;
                });
        assertEquals("40%", label.getText().toString());

        bar.setValue(60f);
        assertEquals("60%", label.getText().toString());
        assertTrue(reported.isEmpty());
        assertFalse(binding.changed);

        // x = 10000 lies far past the 200-pixel width, so the drag clamps to the maximum, 100, and
        // the label shows 100%.
        drag(bar, 10000f);
        assertEquals(Collections.singletonList(100f), reported);
        assertEquals("100%", label.getText().toString());
        assertTrue(binding.changed);

        // A second drag to the same end gives 100 again; it is not reported, so the count stays at
        // one.
        drag(bar, 10000f);
        assertEquals(1, reported.size());
    }

    /**
     * A down and an up at the same x, 10 ms apart, at y 16, the vertical middle of the 32-pixel
     * bar; the up ends the drag, and that is when a report can happen.
     */
    private static void drag(ExSeekBar bar, float x) {
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 16f, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 16f, 0));
    }
}
