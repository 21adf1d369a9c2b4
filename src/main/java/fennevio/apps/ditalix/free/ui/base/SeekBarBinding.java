/*
 * Ties an ExSeekBar to an optional text label and a change callback. Every value update redraws
 * the label through the decorator. Since liveUpdate is false, the callback fires from
 * onTrackingStopped, and only when the value differs by more than 1e-6 from the last value
 * reported or set from code. lastValue holds that reference, and changed becomes true once an
 * update differs from it. Companion.bind attaches to a bar as it is, while create first sets
 * range, step and start value.
 */
package fennevio.apps.ditalix.free.ui.base;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.views.widgets.ExSeekBar;

public final class SeekBarBinding implements ExSeekBar.OnChangeListener {
    public static final SeekBarBinding.Companion Companion = new SeekBarBinding.Companion((byte) 0);
    /**
     * Null until a value is reported or set from code; while null, the first tracking stop always
     * reports.
     */
    private Float    lastValue;
    private final Function1<Float, CharSequence> decorator;
    private final Function1<Float, Unit> onChange;
    // Always false: changes are reported when tracking stops.
    private final boolean                                            liveUpdate;
    private final ExSeekBar                            seekBar;
    private final TextView                        label;
    /**
     * Set to true by onValueUpdated and never cleared in this class.
     */
    public boolean                                            changed;
    /**
     * Shared decorators built from the formatter singletons; floatFormatter has no getter here.
     */
    private static final Function1<Float, CharSequence> intFormatter = (Function1) IntLabelFormatter.INSTANCE;
    private static final Function1<Float, CharSequence> percentFormatter = (Function1) PercentLabelFormatter.INSTANCE;
    private static final Function1<Float, CharSequence> floatFormatter = (Function1) FloatLabelFormatter.INSTANCE;

    @Override
    public void onTrackingStopped() {
        float value = this.seekBar.getValue();
        if (!liveUpdate) {
            Float previous = lastValue;
            // For example, lastValue 0.5 and value 0.5000004 differ by 4e-7, within 1e-6, so the
            // stop is ignored; a null lastValue always reports.
            boolean unchanged = previous != null && Math.abs(previous - value) <= 1e-06F;
            if (!unchanged) {
                onChange.invoke(this.seekBar.getValue());
                lastValue = value;
            }
        }
    }

    @Override
    public void onValueUpdated(float value, boolean fromUser) {
        TextView label = this.label;
        if (label != null) {
            label.setText(decorator.invoke(value));
        }

        // Live user moves are reported at once. Updates not made by the user only move lastValue,
        // so setting the bar from code never fires onChange. User moves without live updates leave
        // lastValue for onTrackingStopped to compare.
        if (liveUpdate && fromUser) {
            onChange.invoke(value);
            lastValue = value;
        } else if (!fromUser) {
            lastValue = value;
        }

        // This equality check is exact, unlike the tolerance in onTrackingStopped; a null
        // lastValue also counts as a change.
        if (!Intrinsics.areEqual(lastValue, value)) {
            changed = true;
        }
    }

    public SeekBarBinding(ExSeekBar seekBar, TextView label, Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> onChange) {
        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
        Intrinsics.checkParameterIsNotNull(decorator, "decorator");
        Intrinsics.checkParameterIsNotNull(onChange, "change");
        this.seekBar = seekBar;
        this.label = label;
        this.liveUpdate = false;
        this.decorator = (Function1<Float, CharSequence>)decorator;
        this.onChange = (Function1<Float, Unit>)onChange;
        // The constructor registers the binding itself, so any listener the bar had before is
        // replaced.
        this.seekBar.setOnChangeListener((ExSeekBar.OnChangeListener)this);
    }

    public static final Function1<Float, CharSequence> getIntFormatter() {
        return intFormatter;
    }

    public static final Function1<Float, CharSequence> getPercentFormatter() {
        return percentFormatter;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        /**
         * The label is set here so it shows the bar's current value before any update arrives.
         */
        public static SeekBarBinding bind(ExSeekBar seekBar, TextView label, Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            Intrinsics.checkParameterIsNotNull(decorator, "decorator");
            Intrinsics.checkParameterIsNotNull(change, "change");
            SeekBarBinding binding = new SeekBarBinding(seekBar, label, decorator, change);
            seekBar.setOnChangeListener((ExSeekBar.OnChangeListener)binding);
            if (label != null) {
                label.setText((CharSequence)decorator.invoke(seekBar.getValue()));
            }

            return binding;
        }

        public static SeekBarBinding create(ExSeekBar seekBar, TextView label, float min, float max, float step, float start, Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            Intrinsics.checkParameterIsNotNull(decorator, "decorator");
            Intrinsics.checkParameterIsNotNull(change, "change");
            SeekBarBinding binding = new SeekBarBinding(seekBar, label, decorator, change);
            // Min, max and step are set before the value, so start is applied within the new
            // range. The constructor has already registered the binding, so any update that
            // setValue raises goes through onValueUpdated.
            seekBar.setMin(min);
            seekBar.setMax(max);
            seekBar.setStep(step);
            seekBar.setValue(start);
            seekBar.setOnChangeListener((ExSeekBar.OnChangeListener)binding);
            if (label != null) {
                label.setText((CharSequence)decorator.invoke(start));
            }

            return binding;
        }
    }
}
