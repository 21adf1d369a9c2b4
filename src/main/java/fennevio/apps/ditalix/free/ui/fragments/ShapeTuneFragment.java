/*
 * Dialog fragment for tuning one shape's appearance: brightness, contrast, hue, saturation, gamma,
 * padding, rotation and inversion, with a live preview. onViewCreated seeds each slider from the
 * shape's stored data and stores a SeekBarBinding per slider. Every change sends the shared
 * refresh callback. A lazily built handler runs two registered tasks: one loads the shape image
 * and allocates the preview buffers, the other redraws the preview from that image on each
 * refresh. The load task locks nothing, while the redraw task and onDestroy lock the fragment to
 * guard the three buffers. The two buttons hand the current shape to caller-supplied callbacks and
 * close the dialog.
 */
package fennevio.apps.ditalix.free.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadOnlyProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.ExPixmapUtils;
import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.pixmap.ManagedPixmap;
import fennevio.apps.ditalix.free.pixmap.PixmapLoader;
import fennevio.apps.ditalix.free.ui.base.SeekBarBinding;

import tiny.lib.net.connectivity.TaskExecutors;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BaseKtDialogFragment;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.views.widgets.ExHueSeekBar;
import tiny.lib.views.widgets.ExSeekBar;

@LayoutAnnotation( value = "R.layout.shape_tune_fragment" )
public final class ShapeTuneFragment extends BaseKtDialogFragment {

	/**
	 * Lower gamma bound, reached when the gamma slider sits at -100; valueToGamma must never reach
	 * zero on the negative side.
	 */
	public static final float GAMMA_MIN = 0.01f;

	/**
	 * Gamma that the slider centre stands for when seeding the slider; a stored gamma equal to
	 * this (or to 0) starts the slider at 0.
	 */
	public static final float GAMMA_DEFAULT = 2.2f;

	/**
	 * Upper gamma bound, reached when the gamma slider sits at +100.
	 */
	public static final float GAMMA_MAX = 20.0f;

	/**
	 * Evaluates to the simple class name, "ShapeTuneFragment", and is exposed through getTAG.
	 */
	private static final String TAG = ShapeTuneFragment.class.getSimpleName();

	/**
	 * Property descriptors passed to every delegate getValue/setValue call; indices 0–18 are the
	 * bound views, 19–21 the lazies and 22–28 the SeekBarBinding wrappers, so each index must
	 * match the entry built in the static block.
	 */
	public static final KProperty[] $$delegatedProperties;

	/**
	 * Holds no state and no members beyond its constructors; the byte-marker constructor only
	 * forwards to the private one.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(byte marker) {
			this();
		}
	}

	public static final Companion Companion = new Companion((byte) 0);

	/**
	 * Each bindView delegate below resolves its widget lazily on read, so these views can only be
	 * read once the fragment's view exists, i.e. from onViewCreated onward.
	 */
	private final ReadOnlyProperty shapeBrightness$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeBrightnessText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeContrast$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeContrastText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeGamma$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeGammaText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeHue$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeHueText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeSaturation$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeSaturationText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapePadding$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapePaddingText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeRotation$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty shapeRotationText$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty thisShapeButton$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty allShapesButton$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty invertCheck$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty invertPane$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	private final ReadOnlyProperty previewImage$delegate = BoundViewsKt.bindView(ShapeTuneFragment.this, null);

	/**
	 * Decoded shape image that every redraw starts from; written by the load task and disposed and
	 * nulled in onDestroy.
	 */
	ManagedPixmap shapeSource;

	/**
	 * Scratch RGBA8888 buffer the same size as shapeSource; each redraw clears it and redraws the
	 * shape with padding before copying it into previewBitmap.
	 */
	Pixmap previewPixmap;

	/**
	 * Bitmap shown in the preview ImageView; the load task allocates it, each redraw overwrites it
	 * in place, and onDestroy recycles it.
	 */
	Bitmap previewBitmap;

	/**
	 * Shape being tuned; it must be set before the view is created, otherwise no slider is bound
	 * and no preview loads, and the two buttons do nothing.
	 */
	public DitalixShape shape;

	/**
	 * Starts as a no-op so the button handler can invoke it without a null check; callers replace
	 * it to receive the shape when "this shape" is chosen.
	 */
	public Function1<? super DitalixShape, Unit> onThisShapeSelected = (Function1<? super DitalixShape, Unit>) ((Function1) EmptyThisShapeCallback.INSTANCE);

	/**
	 * Same pattern for the "all shapes" button: a no-op default that callers replace.
	 */
	public Function1<? super DitalixShape, Unit> onAllShapesSelected = (Function1<? super DitalixShape, Unit>) ((Function1) EmptyAllShapesCallback.INSTANCE);

	/**
	 * Built on first access, without synchronization because of LazyThreadSafetyMode.NONE; it
	 * creates the CallbackHandler that both the refresh task and the preview-load task are
	 * registered with.
	 */
	private final Lazy threadHandler$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) ThreadExecutorProvider.INSTANCE);

	/**
	 * Refresh callback: the redraw task registered under id 0. It is created on first getRefresh2
	 * call, and every slider and the checkbox send it.
	 */
	private final Lazy refreshDispatcher$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new AdjustScheduler(this));

	/**
	 * Preview-load callback: the load task registered under id 1, sent once from onViewCreated.
	 */
	private final Lazy initPreviewDispatcher$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new PreviewLoader(this));

	/**
	 * Delegates.notNull wrappers holding each slider's binding; they are set only in onViewCreated
	 * when shape is non-null, and reading one before that throws IllegalStateException.
	 */
	public final ReadWriteProperty shapeBrightnessWrapper$delegate = Delegates.INSTANCE.notNull();

	public final ReadWriteProperty shapeContrastWrapper$delegate = Delegates.INSTANCE.notNull();

	public final ReadWriteProperty shapeHueWrapper$delegate = Delegates.INSTANCE.notNull();

	public final ReadWriteProperty shapeSaturationWrapper$delegate = Delegates.INSTANCE.notNull();

	public final ReadWriteProperty shapeGammaWrapper$delegate = Delegates.INSTANCE.notNull();

	public final ReadWriteProperty shapePaddingWrapper$delegate = Delegates.INSTANCE.notNull();

	public final ReadWriteProperty shapeRotationWrapper$delegate = Delegates.INSTANCE.notNull();

	/**
	 * Static accessor for the log tag, returning the simple class name.
	 */
	public static final String getTAG() {
		return TAG;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wires the UI, but only when a shape was supplied; the invert pane and both buttons get
	 * listeners either way. Each slider binding is created with a -100..100 range (rotation
	 * excepted) and a change callback that only sends the refresh, so all preview work happens in
	 * the redraw task rather than here.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		DitalixShape shape = this.shape;
		if (shape != null) {
			SeekBarBinding.Companion companion = SeekBarBinding.Companion;
			ExSeekBar brightnessBar = getShapeBrightness2();
			TextView brightnessText = (TextView) this.shapeBrightnessText$delegate.getValue(this, $$delegatedProperties[1]);
			float brightness = shape.shapeData.shapeColor.brightness;
			SeekBarBinding.Companion companion2 = SeekBarBinding.Companion;
			// Brightness is stored on the same -100..100 scale as the slider, so the stored value
			// is used as-is for the starting position.
			SeekBarBinding brightnessBinding = SeekBarBinding.Companion.create(brightnessBar, brightnessText, -100.0f, 100.0f, 0.0f, brightness, SeekBarBinding.getPercentFormatter(), (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			// Keeping the binding in its wrapper lets the dialog's caller read the final slider
			// positions through these public delegates.
			this.shapeBrightnessWrapper$delegate.setValue(this, $$delegatedProperties[22], brightnessBinding);
			SeekBarBinding.Companion companion3 = SeekBarBinding.Companion;
			ExSeekBar contrastBar = getShapeContrast2();
			TextView contrastText = (TextView) this.shapeContrastText$delegate.getValue(this, $$delegatedProperties[3]);
			float contrast = shape.shapeData.shapeColor.contrast;
			SeekBarBinding.Companion companion4 = SeekBarBinding.Companion;
			SeekBarBinding contrastBinding = SeekBarBinding.Companion.create(contrastBar, contrastText, -100.0f, 100.0f, 0.0f, contrast, SeekBarBinding.getPercentFormatter(), (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			this.shapeContrastWrapper$delegate.setValue(this, $$delegatedProperties[23], contrastBinding);
			// bind receives no range or start value, so the hue bar is positioned first; the
			// stored hue is a 0..1 fraction mapped inversely to degrees, e.g. hue 0.25 gives 360 −
			// 90 = 270.
			getShapeHue2().setValue(360.0f - (shape.shapeData.shapeColor.hue * 360.0f));
			SeekBarBinding.Companion companion5 = SeekBarBinding.Companion;
			ExSeekBar hueBar = (ExSeekBar) getShapeHue2();
			TextView hueText = (TextView) this.shapeHueText$delegate.getValue(this, $$delegatedProperties[7]);
			SeekBarBinding.Companion companion6 = SeekBarBinding.Companion;
			SeekBarBinding hueBinding = SeekBarBinding.Companion.bind(hueBar, hueText, SeekBarBinding.getIntFormatter(), (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			this.shapeHueWrapper$delegate.setValue(this, $$delegatedProperties[24], hueBinding);
			SeekBarBinding.Companion companion7 = SeekBarBinding.Companion;
			ExSeekBar saturationBar = getShapeSaturation2();
			TextView saturationText = (TextView) this.shapeSaturationText$delegate.getValue(this, $$delegatedProperties[9]);
			// Saturation is stored as a fraction and shown in percent: 0.4 becomes 40; the redraw
			// task divides by 100 again.
			float saturation = shape.shapeData.shapeColor.saturation * 100.0f;
			SeekBarBinding.Companion companion8 = SeekBarBinding.Companion;
			SeekBarBinding saturationBinding = SeekBarBinding.Companion.create(saturationBar, saturationText, -100.0f, 100.0f, 0.0f, saturation, SeekBarBinding.getPercentFormatter(), (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			this.shapeSaturationWrapper$delegate.setValue(this, $$delegatedProperties[25], saturationBinding);
			SeekBarBinding.Companion companion9 = SeekBarBinding.Companion;
			ExSeekBar gammaBar = getShapeGamma2();
			TextView gammaText = (TextView) this.shapeGammaText$delegate.getValue(this, $$delegatedProperties[5]);
			// Example of the seeding formula below with the constants: gamma 1.0 lies under 2.2,
			// so (1.0 − 0.01) / (2.2 − 0.01) × 100 − 100 ≈ −54.79; gamma 11.1 gives (11.1 − 2.2) /
			// (20 − 2.2) × 100 = 50.
			float gamma = shape.shapeData.shapeColor.gamma;
			float minGamma = ShapeTuneFragment.GAMMA_MIN;
			float defaultGamma = ShapeTuneFragment.GAMMA_DEFAULT;
			float maxGamma = ShapeTuneFragment.GAMMA_MAX;
			// Maps the stored gamma onto the -100..100 slider scale, centred on GAMMA_DEFAULT.
			float gammaProgress = (MathUtils.isEqual(gamma, defaultGamma) || MathUtils.isEqual(gamma, 0.0f)) ? 0.0f : gamma < defaultGamma ? (gamma - minGamma) / (defaultGamma - minGamma) * 100.0f - 100.0f : (gamma - defaultGamma) / (maxGamma - defaultGamma) * 100.0f;
			SeekBarBinding.Companion companion10 = SeekBarBinding.Companion;
			SeekBarBinding gammaBinding = SeekBarBinding.Companion.create(gammaBar, gammaText, -100.0f, 100.0f, 0.0f, gammaProgress, SeekBarBinding.getPercentFormatter(), (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			this.shapeGammaWrapper$delegate.setValue(this, $$delegatedProperties[26], gammaBinding);
			SeekBarBinding.Companion companion11 = SeekBarBinding.Companion;
			ExSeekBar paddingBar = getShapePadding2();
			TextView paddingText = (TextView) this.shapePaddingText$delegate.getValue(this, $$delegatedProperties[11]);
			// Padding is stored in pixels and fed straight to the slider, which clamps it to
			// −100..100; the redraw task truncates the slider value to an int.
			float padding = shape.shapeData.padding;
			SeekBarBinding.Companion companion12 = SeekBarBinding.Companion;
			SeekBarBinding paddingBinding = SeekBarBinding.Companion.create(paddingBar, paddingText, -100.0f, 100.0f, 0.0f, padding, SeekBarBinding.getIntFormatter(), (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			this.shapePaddingWrapper$delegate.setValue(this, $$delegatedProperties[27], paddingBinding);
			SeekBarBinding.Companion companion13 = SeekBarBinding.Companion;
			// Rotation uses 0..36 slider steps of 5 degrees: a stored 90 starts the slider at 18,
			// and RotationLabelFormatter shows it as "90".
			SeekBarBinding rotationBinding = SeekBarBinding.Companion.create(getShapeRotation2(), (TextView) this.shapeRotationText$delegate.getValue(this, $$delegatedProperties[13]), 0.0f, 36.0f, 1.0f, shape.shapeData.rotation / 5.0f, (Function1) RotationLabelFormatter.INSTANCE, (Function1) new Function1() {
				private Object invoke(float value) {
					ShapeTuneFragment.this.getRefresh2().send();
					return Unit.INSTANCE;
				}

				@Override
				public Object invoke(Object obj) {
					return invoke(((Number) obj).floatValue());
				}
			});
			this.shapeRotationWrapper$delegate.setValue(this, $$delegatedProperties[28], rotationBinding);
			// The saved inverse flag is set before the listener is attached, so restoring it does
			// not trigger a refresh.
			getInvertCheck2().setChecked(shape.shapeData.shapeColor.inverse);
			getInvertCheck2().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
					ShapeTuneFragment.this.getRefresh2().send();
				}
			});
			// Starts the one-time load of the shape image; until it finishes, the preview buffers
			// are null and any refresh the sliders send returns early.
			TaskExecutors.CallbackHandler.PostedCallback<Object> postedCallback = (TaskExecutors.CallbackHandler.PostedCallback) this.initPreviewDispatcher$delegate.getValue();
			postedCallback.send();
		}
		((View) this.invertPane$delegate.getValue(this, $$delegatedProperties[17])).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Tapping the pane toggles the checkbox, which fires the checked-change listener
				// set above and so also refreshes the preview.
				ShapeTuneFragment.this.getInvertCheck2().setChecked(!ShapeTuneFragment.this.getInvertCheck2().isChecked());
			}
		});
		((Button) this.thisShapeButton$delegate.getValue(this, $$delegatedProperties[14])).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				DitalixShape current = ShapeTuneFragment.this.shape;
				// With no shape the click does nothing and the dialog stays open; otherwise the
				// callback runs before dismiss.
				if (current != null) {
					ShapeTuneFragment.this.onThisShapeSelected.invoke(current);
					ShapeTuneFragment.this.dismiss();
				}
			}
		});
		((Button) this.allShapesButton$delegate.getValue(this, $$delegatedProperties[15])).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				DitalixShape current = ShapeTuneFragment.this.shape;
				// Same rule for the "all shapes" choice: the callback only runs with a shape
				// present, and the dialog closes after it.
				if (current != null) {
					ShapeTuneFragment.this.onAllShapesSelected.invoke(current);
					ShapeTuneFragment.this.dismiss();
				}
			}
		});
	}

	/**
	 * Frees the preview resources before the base class is destroyed.
	 */
	@Override
	public final void onDestroy() {
		// The preview view may no longer be reachable at this point, so any failure is swallowed;
		// detaching the image first keeps the ImageView from drawing the bitmap recycled below.
		try {
			getPreviewImage2().setImageDrawable(null);
		} catch (Exception e) {
		}
		// Locks on the fragment, the same monitor the redraw task holds, so a redraw in progress
		// finishes before the buffers are disposed.
		synchronized (this) {
		if (this.shapeSource != null) {
			ManagedPixmap managedPixmap = this.shapeSource;
			if (managedPixmap != null) {
				managedPixmap.dispose();
			}
		}
		Pixmap pixmap = this.previewPixmap;
		if (pixmap != null) {
			pixmap.dispose();
		}
		Bitmap bitmap = this.previewBitmap;
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Nulling the fields lets a redraw that runs afterwards see null buffers and return early
		// instead of using freed ones.
		this.shapeSource = null;
		this.previewPixmap = null;
		this.previewBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Maps a slider value in -100..100 to a gamma value between minGamma and maxGamma;
	 * the centre position returns 0.
	 */
	public static float valueToGamma(float value, float minGamma, float defaultGamma, float maxGamma) {
		float value2 = 0.0f;
		// Worked examples: −54.79 gives 0.0219 × 45.21 + 0.01 ≈ 1.0; −100 gives 0.01; 50 gives
		// 0.178 × 50 + 2.2 = 11.1; 100 gives 20.
		if (MathUtils.isEqual(value, 0.0f)) {
			value2 = 0.0f;
		} else if (value < 0.0f) {
			// The negative half maps linearly from minGamma at −100 up toward defaultGamma as the
			// value nears 0.
			value2 = ((defaultGamma - minGamma) / 100.0f) * (100.0f + value) + minGamma;
		} else {
			// The positive half maps linearly from defaultGamma toward maxGamma at +100.
			value2 = ((maxGamma - defaultGamma) / 100.0f) * value + defaultGamma;
		}
		return value2;
	}

	/**
	 * Typed view getters; each index must point at that view's entry in $$delegatedProperties.
	 */
	public final ExSeekBar getShapeBrightness2() {
		return (ExSeekBar) this.shapeBrightness$delegate.getValue(this, $$delegatedProperties[0]);
	}

	public final ExSeekBar getShapeContrast2() {
		return (ExSeekBar) this.shapeContrast$delegate.getValue(this, $$delegatedProperties[2]);
	}

	public final ExSeekBar getShapeGamma2() {
		return (ExSeekBar) this.shapeGamma$delegate.getValue(this, $$delegatedProperties[4]);
	}

	public final ExHueSeekBar getShapeHue2() {
		return (ExHueSeekBar) this.shapeHue$delegate.getValue(this, $$delegatedProperties[6]);
	}

	public final ExSeekBar getShapeSaturation2() {
		return (ExSeekBar) this.shapeSaturation$delegate.getValue(this, $$delegatedProperties[8]);
	}

	public final ExSeekBar getShapePadding2() {
		return (ExSeekBar) this.shapePadding$delegate.getValue(this, $$delegatedProperties[10]);
	}

	public final ExSeekBar getShapeRotation2() {
		return (ExSeekBar) this.shapeRotation$delegate.getValue(this, $$delegatedProperties[12]);
	}

	public final CheckBox getInvertCheck2() {
		return (CheckBox) this.invertCheck$delegate.getValue(this, $$delegatedProperties[16]);
	}

	public final ImageView getPreviewImage2() {
		return (ImageView) this.previewImage$delegate.getValue(this, $$delegatedProperties[18]);
	}

	/**
	 * Returns the single lazily created handler that both registered tasks run on.
	 */
	public final TaskExecutors.CallbackHandler getHandler2() {
		return (TaskExecutors.CallbackHandler) this.threadHandler$delegate.getValue();
	}

	/**
	 * The callback every UI change sends to queue a preview redraw.
	 */
	public final TaskExecutors.CallbackHandler.PostedCallback<Object> getRefresh2() {
		return (TaskExecutors.CallbackHandler.PostedCallback) this.refreshDispatcher$delegate.getValue();
	}

	/**
	 * Lazy initializer for the refresh callback; it runs once, on the first getRefresh2 call.
	 */
	static final class AdjustScheduler extends Lambda implements Function0 {
		final ShapeTuneFragment fragment;

		@Override
		public final Object invoke() {
			ApplyAdjustmentsTask adjustTask = new ApplyAdjustmentsTask(this);
			TaskExecutors.CallbackHandler handler = this.fragment.getHandler2();
			// Id 0 is used for the redraw task and id 1 for the load task, so the two stay
			// distinct registrations on the same handler.
			return handler.register(0, adjustTask);
		}

		AdjustScheduler(ShapeTuneFragment fragment) {
			super(0);
			this.fragment = fragment;
		}

		/**
		 * Redraw task: rebuilds the preview from shapeSource each time, so adjustments never
		 * compound across refreshes. Rotation is not read here, so the rotation slider does not
		 * change the preview.
		 */
		static final class ApplyAdjustmentsTask extends Lambda implements Function1 {
			final AdjustScheduler adjuster;

			@Override
			public final Object invoke(Object obj) {
				// Holding the fragment's lock for the whole redraw keeps onDestroy from disposing
				// the buffers mid-draw.
				synchronized (adjuster.fragment) {
				// Covers both a refresh sent before the load task has allocated the buffers and
				// one sent after onDestroy has freed them.
				if (adjuster.fragment.previewPixmap == null || adjuster.fragment.previewBitmap == null) {
					return Unit.INSTANCE;
				}
				// Computed only for the log line; adjustColors below converts the slider value
				// again.
				float targetGamma = ShapeTuneFragment.valueToGamma(adjuster.fragment.getShapeGamma2().getValue(), ShapeTuneFragment.GAMMA_MIN, ShapeTuneFragment.GAMMA_DEFAULT, ShapeTuneFragment.GAMMA_MAX);
				Log.write("Tune", "Setting gamma to: " + targetGamma);

				if (adjuster.fragment.previewPixmap != null) {
					// Clearing to fully transparent is needed because a padded draw leaves the
					// border untouched, which would otherwise keep pixels from the previous
					// redraw.
					adjuster.fragment.previewPixmap.setColor(0.0f, 0.0f, 0.0f, 0.0f);
					adjuster.fragment.previewPixmap.fill();
				}

				// Example with a 100×100 source: padding 10 draws the whole image into
				// (10,10,80,80); padding −10 draws the source region (10,10,80,80) over the full
				// 100×100. Each size stays positive only while |padding| is below half the source
				// side.
				int padding = (int) adjuster.fragment.getShapePadding2().getValue();

				// Positive padding shrinks the shape inside the preview, negative padding enlarges its centre.
				if (padding >= 0) {
					if (adjuster.fragment.previewPixmap != null) {
						adjuster.fragment.previewPixmap.drawPixmap(adjuster.fragment.shapeSource, 0, 0, adjuster.fragment.shapeSource.getWidth(), adjuster.fragment.shapeSource.getHeight(), padding, padding, adjuster.fragment.shapeSource.getWidth() - (padding * 2), adjuster.fragment.shapeSource.getHeight() - (padding * 2));
					}
				} else {
					if (adjuster.fragment.previewPixmap != null) {
						adjuster.fragment.previewPixmap.drawPixmap(adjuster.fragment.shapeSource, -padding, -padding, adjuster.fragment.shapeSource.getWidth() + (padding * 2), adjuster.fragment.shapeSource.getHeight() + (padding * 2), 0, 0, adjuster.fragment.shapeSource.getWidth(), adjuster.fragment.shapeSource.getHeight());
					}
				}
				// Copies the padded pixels into the displayed bitmap before any colour work, since
				// both adjustments below act on the bitmap, not the pixmap.
				ExPixmapUtils.toBitmap(adjuster.fragment.previewPixmap, adjuster.fragment.previewBitmap);

				// Brightness and contrast pass the raw −100..100 slider values; gamma goes through
				// valueToGamma, so a centred gamma slider passes 0.
				ExPixmapUtils.adjustColors(adjuster.fragment.previewBitmap, adjuster.fragment.getShapeBrightness2().getValue(), adjuster.fragment.getShapeContrast2().getValue(), ShapeTuneFragment.valueToGamma(adjuster.fragment.getShapeGamma2().getValue(), ShapeTuneFragment.GAMMA_MIN, ShapeTuneFragment.GAMMA_DEFAULT, ShapeTuneFragment.GAMMA_MAX), adjuster.fragment.getInvertCheck2().isChecked());
				// Hue is handed over as a 0..1 fraction of 360 and saturation as a fraction of the
				// percent value, e.g. 40 becomes 0.4.
				ExPixmapUtils.adjustHsv(adjuster.fragment.previewBitmap, 1.0d, 1.0d, 1.0d, adjuster.fragment.getShapeHue2().getHue() / 360.0d, adjuster.fragment.getShapeSaturation2().getValue() / 100.0d, 0.0d);

				AppHub.prepare();
				// The task can run on either the main thread or the handler's thread, so the view
				// is invalidated directly only on the main thread and posted to it otherwise.
				if (Intrinsics.areEqual(Thread.currentThread(), UiThread.getMainThread())) {
					adjuster.fragment.getPreviewImage2().invalidate();
				} else {
					UiThread.post(new InvalidateRunnable(adjuster.fragment));
				}
				return Unit.INSTANCE;
				}
			}

			ApplyAdjustmentsTask(AdjustScheduler adjuster) {
				super(1);
				this.adjuster = adjuster;
			}
		}
	}

	// Default no-op callback for the "all shapes" button.
	static final class EmptyAllShapesCallback extends Lambda implements Function1 {
		/**
		 * Shared no-op instance, used as the default value of onAllShapesSelected.
		 */
		public static final EmptyAllShapesCallback INSTANCE = new EmptyAllShapesCallback();

		@Override
		public final Object invoke(Object obj) {
			return Unit.INSTANCE;
		}

		EmptyAllShapesCallback() {
			super(1);
		}
	}

	// Default no-op callback for the "this shape" button.
	static final class EmptyThisShapeCallback extends Lambda implements Function1 {
		/**
		 * Shared no-op instance, used as the default value of onThisShapeSelected.
		 */
		public static final EmptyThisShapeCallback INSTANCE = new EmptyThisShapeCallback();

		@Override
		public final Object invoke(Object obj) {
			return Unit.INSTANCE;
		}

		EmptyThisShapeCallback() {
			super(1);
		}
	}

	/**
	 * Posted to the UI thread after a redraw on the handler thread so the ImageView repaints the
	 * bitmap that was changed in place.
	 */
	static final class InvalidateRunnable implements Runnable {
		final ShapeTuneFragment fragment;

		@Override
		public final void run() {
			this.fragment.getPreviewImage2().invalidate();
		}

		public InvalidateRunnable(ShapeTuneFragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Lazy initializer for the load callback; it registers the load task on the shared handler the
	 * first time it is read.
	 */
	static final class PreviewLoader extends Lambda implements Function0 {
		final ShapeTuneFragment fragment;

		@Override
		public final Object invoke() {
			PreviewLoadTask loadTask = new PreviewLoadTask(this);
			TaskExecutors.CallbackHandler handler = this.fragment.getHandler2();
			return handler.register(1, loadTask);
		}

		PreviewLoader(ShapeTuneFragment fragment) {
			super(0);
			this.fragment = fragment;
		}

		/**
		 * Load task, sent once from onViewCreated. It requires shape to be set and assigns the
		 * three buffers without taking the fragment's lock.
		 */
		static final class PreviewLoadTask extends Lambda implements Function1 {
			final PreviewLoader previewLoader;

			@Override
			public final Object invoke(Object obj) {
				// Decodes the shape file; the width and height of this image size both preview
				// buffers below.
				previewLoader.fragment.shapeSource = PixmapLoader.loadPixmap(previewLoader.fragment.shape.shapeFile);

				// The scratch pixmap matches the source size, so a draw with zero padding is a 1:1
				// copy.
				previewLoader.fragment.previewPixmap = new Pixmap(previewLoader.fragment.shapeSource.getWidth(), previewLoader.fragment.shapeSource.getHeight(), Pixmap.Format.RGBA8888);

				// ARGB_8888 matches the four bytes per pixel of the RGBA8888 pixmap that
				// ExPixmapUtils.toBitmap copies from.
				previewLoader.fragment.previewBitmap = Bitmap.createBitmap(previewLoader.fragment.shapeSource.getWidth(), previewLoader.fragment.shapeSource.getHeight(), Bitmap.Config.ARGB_8888);
				// Shows the unadjusted image at once; the refresh sent after setImageBitmap then
				// applies the seeded slider values.
				ExPixmapUtils.toBitmap(previewLoader.fragment.shapeSource, previewLoader.fragment.previewBitmap);

				AppHub.prepare();
				// The ImageView must be updated on the main thread; once the buffers exist,
				// sending the refresh makes the redraw task do its first full pass.
				if (Intrinsics.areEqual(Thread.currentThread(), UiThread.getMainThread())) {
					previewLoader.fragment.getPreviewImage2().setImageBitmap(previewLoader.fragment.previewBitmap);
					previewLoader.fragment.getRefresh2().send();

				} else {
					// Off the main thread, both steps are deferred together to the UI thread, so
					// the refresh can only run after the bitmap is attached.
					UiThread.post(new SetBitmapRunnable(this));

				}
				return Unit.INSTANCE;
			}

			PreviewLoadTask(PreviewLoader previewLoader) {
				super(1);
				this.previewLoader = previewLoader;
			}

			/**
			 * Main-thread half of the load task: attaches the bitmap, then queues the first
			 * redraw.
			 */
			static final class SetBitmapRunnable implements Runnable {
				final PreviewLoadTask task;

				@Override
				public final void run() {
					task.previewLoader.fragment.getPreviewImage2().setImageBitmap(task.previewLoader.fragment.previewBitmap);
					task.previewLoader.fragment.getRefresh2().send();
				}

				public SetBitmapRunnable(PreviewLoadTask task) {
					this.task = task;
				}
			}
		}
	}

	/**
	 * Label formatter for the rotation slider: it truncates the step value and multiplies by 5,
	 * e.g. 17.6 becomes 17 and shows "85".
	 */
	static final class RotationLabelFormatter extends Lambda implements Function1 {
		public static final RotationLabelFormatter INSTANCE = new RotationLabelFormatter();

		@Override
		public final Object invoke(Object obj) {
			float floatValue = ((Number) obj).floatValue();
			return String.valueOf(5 * ((int) floatValue));
		}

		RotationLabelFormatter() {
			super(1);
		}
	}

	/**
	 * Handler factory used by the lazy threadHandler: after the AppHub.prepare calls, it starts a
	 * looper on the cached executor and wraps it in a CallbackHandler.
	 */
	static final class ThreadExecutorProvider extends Lambda implements Function0 {
		public static final ThreadExecutorProvider INSTANCE = new ThreadExecutorProvider();

		@Override
		public final Object invoke() {
			AppHub.prepare();
			AppHub.prepare();
			AppHub.prepare();
			return TaskExecutors.createHandler(TaskExecutors.startLooper((Executor) TaskExecutors.getCached()));
		}

		ThreadExecutorProvider() {
			super(0);
		}
	}

	static {
		// Builds one property descriptor per delegated property, in the order of the indices used
		// throughout the class.
		KProperty propertyReference1 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeBrightness", "getShapeBrightness()Ltiny/lib/views/widgets/ExSeekBar;"));
		KProperty propertyReference12 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeBrightnessText", "getShapeBrightnessText()Landroid/widget/TextView;"));
		KProperty propertyReference13 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeContrast", "getShapeContrast()Ltiny/lib/views/widgets/ExSeekBar;"));
		KProperty propertyReference14 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeContrastText", "getShapeContrastText()Landroid/widget/TextView;"));
		KProperty propertyReference15 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeGamma", "getShapeGamma()Ltiny/lib/views/widgets/ExSeekBar;"));
		KProperty propertyReference16 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeGammaText", "getShapeGammaText()Landroid/widget/TextView;"));
		KProperty propertyReference17 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeHue", "getShapeHue()Ltiny/lib/views/widgets/ExHueSeekBar;"));
		KProperty propertyReference18 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeHueText", "getShapeHueText()Landroid/widget/TextView;"));
		KProperty propertyReference19 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeSaturation", "getShapeSaturation()Ltiny/lib/views/widgets/ExSeekBar;"));
		KProperty propertyReference110 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeSaturationText", "getShapeSaturationText()Landroid/widget/TextView;"));
		KProperty propertyReference111 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapePadding", "getShapePadding()Ltiny/lib/views/widgets/ExSeekBar;"));
		KProperty propertyReference112 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapePaddingText", "getShapePaddingText()Landroid/widget/TextView;"));
		KProperty propertyReference113 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeRotation", "getShapeRotation()Ltiny/lib/views/widgets/ExSeekBar;"));
		KProperty propertyReference114 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeRotationText", "getShapeRotationText()Landroid/widget/TextView;"));
		KProperty propertyReference115 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "thisShapeButton", "getThisShapeButton()Landroid/widget/Button;"));
		KProperty propertyReference116 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "allShapesButton", "getAllShapesButton()Landroid/widget/Button;"));
		KProperty propertyReference117 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "invertCheck", "getInvertCheck()Landroid/widget/CheckBox;"));
		KProperty propertyReference118 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "invertPane", "getInvertPane()Landroid/view/View;"));
		KProperty propertyReference119 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "previewImage", "getPreviewImage()Landroid/widget/ImageView;"));
		KProperty propertyReference120 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "handler", "getHandler()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler;"));
		KProperty propertyReference121 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "refresh", "getRefresh()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler$Dispatcher;"));
		KProperty propertyReference122 = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "initPreview", "getInitPreview()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler$Dispatcher;"));
		KProperty mutablePropertyReference1 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeBrightnessWrapper", "getShapeBrightnessWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		KProperty mutablePropertyReference12 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeContrastWrapper", "getShapeContrastWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		KProperty mutablePropertyReference13 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeHueWrapper", "getShapeHueWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		KProperty mutablePropertyReference14 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeSaturationWrapper", "getShapeSaturationWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		KProperty mutablePropertyReference15 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeGammaWrapper", "getShapeGammaWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		KProperty mutablePropertyReference16 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapePaddingWrapper", "getShapePaddingWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		KProperty mutablePropertyReference17 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeRotationWrapper", "getShapeRotationWrapper()Lfahrbot/apps/ditalix/free/ui/base/SeekBarBinding;"));
		// The array order fixes each descriptor's index: the 19 views, then the handler and the
		// two callbacks, then the seven binding wrappers at 22–28.
		$$delegatedProperties = new KProperty[]{propertyReference1, propertyReference12, propertyReference13, propertyReference14, propertyReference15, propertyReference16, propertyReference17, propertyReference18, propertyReference19, propertyReference110, propertyReference111, propertyReference112, propertyReference113, propertyReference114, propertyReference115, propertyReference116, propertyReference117, propertyReference118, propertyReference119, propertyReference120, propertyReference121, propertyReference122, mutablePropertyReference1, mutablePropertyReference12, mutablePropertyReference13, mutablePropertyReference14, mutablePropertyReference15, mutablePropertyReference16, mutablePropertyReference17};
	}
}
