/*
 * Hosts the shape tab of the theme settings: a horizontal list of the theme's shapes, an add
 * button, several sliders and a checkbox for shape and glow settings. onViewCreated attaches the
 * adapter and calls setTheme. setTheme binds every control to the theme's settings object, fills
 * the list from the theme's shapes and installs the tap and long-press listeners. Each control's
 * listener writes its value straight into theme.settings and asks the wallpaper to redraw. Shapes
 * picked in the shape browser return through onActivityResult, are appended to the theme, and
 * setTheme runs again to rebuild everything.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.GlowBlend;
import fennevio.apps.ditalix.free.data.GlowType;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.base.SeekBarBinding;
import fennevio.apps.ditalix.free.ui.base.ThemeProvider;
import fennevio.apps.ditalix.free.ui.fragments.browsers.shapes.ShapeBrowserActivity;
import fennevio.apps.ditalix.free.ui.adapters.ShapeGridAdapter;
import fennevio.apps.ditalix.free.utils.ResourceLoader;

import it.sephiroth.android.library.widget.HListView;

import java.util.Collection;
import java.util.List;

import tiny.lib.ads.AdInjector;
import tiny.lib.async.ExtensionsKt;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BaseKtFragment;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.views.widgets.ExHueSeekBar;
import tiny.lib.views.widgets.ExSeekBar;

@LayoutAnnotation(layout = "R.layout.settings_tab_shape_fragment")
public final class ShapeSettingsTabFragment extends BaseKtFragment implements ThemeProvider {
    private static final String TAG = "CommonSettingsTabFragment";

    /**
     * Property descriptors for the fields below, in declaration order, from shapesList at 0 to
     * obeyNewColorsPane at 22. Each getter and each direct getValue call passes the entry with its
     * field's position. Reordering this array without updating those indices reads the wrong
     * binding.
     */
    static final KProperty[] PROPERTIES = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapesList", "getShapesList()Lit/sephiroth/android/library/widget/HListView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapesAdapter", "getShapesAdapter()Lfahrbot/apps/ditalix/free/ui/items/ShapesThemeAdapter;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeBackIntensitySeek", "getShapeBackIntensitySeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeBackIntensitySeekText", "getShapeBackIntensitySeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeSaturationSeek", "getShapeSaturationSeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeSaturationSeekText", "getShapeSaturationSeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeTransparencySeek", "getShapeTransparencySeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeTransparencySeekText", "getShapeTransparencySeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowHueSeek", "getGlowHueSeek()Ltiny/lib/views/widgets/ExHueSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowHueSeekText", "getGlowHueSeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowOpacitySeek", "getGlowOpacitySeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowOpacitySeekText", "getGlowOpacitySeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowSaturationSeek", "getGlowSaturationSeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowSaturationSeekText", "getGlowSaturationSeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBrightnessSeek", "getGlowBrightnessSeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBrightnessSeekText", "getGlowBrightnessSeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowTypeSeek", "getGlowTypeSeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowTypeSeekText", "getGlowTypeSeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBlendSeek", "getGlowBlendSeek()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBlendSeekText", "getGlowBlendSeekText()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "addShapeButton", "getAddShapeButton()Landroid/view/View;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "obeyNewColorsCheck", "getObeyNewColorsCheck()Landroid/widget/CheckBox;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "obeyNewColorsPane", "getObeyNewColorsPane()Landroid/view/View;"))};
    /**
     * The single companion instance that the formatters go through. The byte argument only selects
     * the public constructor.
     */
    public static final Companion COMPANION = new Companion((byte) 0);
    /**
     * Both name arrays are loaded on first read and shared by all instances of this fragment.
     * LazyThreadSafetyMode.NONE uses no locking, so the first read must not happen on two threads
     * at once.
     */
    private static final Lazy glowTypeNames = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) GlowTypeNamesProvider.INSTANCE);
    private static final Lazy glowBlendNames = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) GlowBlendNamesProvider.INSTANCE);

    public static final class Companion {
        static final KProperty[] PROPERTIES = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "glowTypes", "getGlowTypes()[Ljava/lang/String;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "glowBlendTypes", "getGlowBlendTypes()[Ljava/lang/String;"))};

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    @Override
    public final DitalixWallpaper2 getThemeSource() {
        // Finds the wallpaper that renders the theme through the same helper that every control
        // listener uses to redraw.
        return ThemeProviderHelper.findThemeSource(this);
    }

    /**
     * Each view binding is read through getValue with this fragment and its PROPERTIES entry,
     * never directly.
     */
    private final ReadOnlyProperty shapesList = BoundViewsKt.bindView(this, null);
    /**
     * Created lazily because the adapter needs the activity as its context. During construction
     * the fragment is not attached yet, so getActivity would return null.
     */
    private final Lazy shapesAdapter;
    private final ReadOnlyProperty shapeBackIntensitySeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty shapeBackIntensitySeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty shapeSaturationSeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty shapeSaturationSeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty shapeTransparencySeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty shapeTransparencySeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowHueSeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowHueSeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowOpacitySeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowOpacitySeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowSaturationSeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowSaturationSeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowBrightnessSeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowBrightnessSeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowTypeSeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowTypeSeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowBlendSeek = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty glowBlendSeekText = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty addShapeButton = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty obeyNewColorsCheck = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty obeyNewColorsPane = BoundViewsKt.bindView(this, null);

    public ShapeSettingsTabFragment() {
        final class AdapterFactory extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                Object companion = ShapeGridAdapter.Companion;
                FragmentActivity activity = getActivity();
                // Reading getShapesAdapter before the fragment is attached throws a
                // NullPointerException here. With mode NONE a failed attempt leaves the value
                // unset, so the next read tries again.
                if (activity == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                Context context = (Context) activity;
                com.squareup.picasso.Picasso picasso = ResourceLoader.getPicassoLocal2();
                return new ShapeGridAdapter(context, picasso);
            }
            AdapterFactory() {
                super(0);
            }
        } shapesAdapter = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new AdapterFactory());
    }

    /**
     * Used by GlowTypeLabelFormatter, which reads the names through getValue on every label
     * update.
     */
    public static final Lazy getGlowTypeNames() {
        return glowTypeNames;
    }

    public static final Lazy getGlowBlendNames() {
        return glowBlendNames;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A LayoutTransition animates the list's children as shapes are added to or removed from
        // it.
        getShapesList().setLayoutTransition(new LayoutTransition());
        ((View) addShapeButton.getValue(this, PROPERTIES[20])).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // 241 is the request code onActivityResult checks. It ignores results with any
                // other code.
                startActivityForResult(ExtensionsKt.createIntent(ShapeBrowserActivity.class), 241);
            }
        });
        // The adapter is attached before setTheme fills it, so the list shows the shapes as soon
        // as they are added.
        getShapesList().setAdapter((ListAdapter) getShapesAdapter());
        // If no theme is available yet, setTheme does not run: the controls keep their layout
        // state and no list listeners are installed.
        DitalixTheme theme = ThemeProviderHelper.getTheme(this);
        if (theme != null) {
            setTheme(theme);
        }
    }

    @Override
    public final void setTheme(DitalixTheme theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        // Returns when the fragment is not added, because the view bindings and the lazily built
        // adapter need a live view and activity.
        if (!isAdded()) {
            return;
        }
        final class OpacityListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                // The slider works in percent. A stored opacity of 0.35 starts it at 35, and
                // moving it to 80 stores 0.8.
                theme.settings.shapeOpacity = floatValue / 100.0F;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }
            OpacityListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion = SeekBarBinding.Companion;
        ExSeekBar exSeekBar = getShapeTransparencySeek();
        OpacityListener opacityListener = new OpacityListener();
        TextView textView = (TextView) shapeTransparencySeekText.getValue(this, PROPERTIES[7]);
        float f = theme.settings.shapeOpacity * 100.0F;
        SeekBarBinding.Companion companion2 = SeekBarBinding.Companion;
        // The transparency slider spans 0 to 100, starts at the stored opacity times 100 and shows
        // its text with the percent formatter.
        SeekBarBinding.Companion.create(exSeekBar, textView, 0.0F, 100.0F, 1.0F, f, SeekBarBinding.getPercentFormatter(), (Function1) opacityListener);
        final class IntensityListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                ThemeSettingsData themeSettingsData = theme.settings;
                if (themeSettingsData == null) {
                    Intrinsics.throwNpe();
                }
                // Same percent scaling as opacity: a slider value of 60 stores an intensity of
                // 0.6, and a stored 0.6 starts the slider at 60.
                themeSettingsData.shapeColorIntensity = floatValue / 100.0F;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   IntensityListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion3 = SeekBarBinding.Companion;
        SeekBarBinding.Companion.create(getShapeBackIntensitySeek(), (TextView) shapeBackIntensitySeekText.getValue(this, PROPERTIES[3]), 0.0F, 100.0F, 1.0F, theme.settings.shapeColorIntensity * 100.0F, SeekBarBinding.getPercentFormatter(), (Function1) new IntensityListener());
        final class SaturationListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                // Shape saturation is stored without scaling, across the slider's -100 to 100
                // range, so 25 stores 25. Glow saturation further down stores 0.25 instead.
                theme.settings.shapeSaturation = floatValue;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }
            SaturationListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion4 = SeekBarBinding.Companion;
        SeekBarBinding.Companion.create(getShapeSaturationSeek(), (TextView) shapeSaturationSeekText.getValue(this, PROPERTIES[5]), -100.0F, 100.0F, 1.0F, theme.settings.shapeSaturation, SeekBarBinding.getPercentFormatter(), (Function1) new SaturationListener());
        final class GlowTypeListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                ThemeSettingsData themeSettingsData = theme.settings;
                if (themeSettingsData == null) {
                    Intrinsics.throwNpe();
                }
                // The slider runs from 0 to the last GlowType ordinal and starts at the current
                // ordinal. Position 2 selects the third constant, and GlowTypeLabelFormatter shows
                // its name.
                themeSettingsData.glowType = GlowType.values()[(int) floatValue];
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   GlowTypeListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion5 = SeekBarBinding.Companion;
        ExSeekBar exSeekBar1 = getGlowTypeSeek();
        // The upper bound is the number of constants minus one, so with four types the slider
        // reaches 3 and every position maps to a constant.
        SeekBarBinding.Companion.create(exSeekBar1, (TextView) glowTypeSeekText.getValue(this, PROPERTIES[17]), 0.0F, GlowType.values().length - 1, 1.0F, theme.settings.glowType.ordinal(), (Function1) GlowTypeLabelFormatter.INSTANCE, (Function1) new GlowTypeListener());
        final class GlowBlendListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                ThemeSettingsData themeSettingsData = theme.settings;
                if (themeSettingsData == null) {
                    Intrinsics.throwNpe();
                }
                // Same mapping as the glow type: the position is cut to an int and used as an
                // index into GlowBlend.values().
                themeSettingsData.glowBlend = GlowBlend.values()[(int) floatValue];
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   GlowBlendListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion6 = SeekBarBinding.Companion;
        ExSeekBar exSeekBar2 = getGlowBlendSeek();
        SeekBarBinding.Companion.create(exSeekBar2, (TextView) glowBlendSeekText.getValue(this, PROPERTIES[19]), 0.0F, GlowBlend.values().length - 1, 1.0F, theme.settings.glowBlend.ordinal(), (Function1) GlowBlendLabelFormatter.INSTANCE, (Function1) new GlowBlendListener());
        // The hue bar is set before it is bound and runs opposite to the stored value: a stored
        // hue of 0.25 puts it at 360 - 90 = 270.
        getGlowHueSeek().setValue(360.0F - (theme.settings.glowHue * 360.0F));
        final class GlowHueListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                ((Number) value).floatValue();
                theme.settings.glowHue = getGlowHueSeek().getHue() / 360.0F;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   GlowHueListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion7 = SeekBarBinding.Companion;
        ExSeekBar exHueSeekBar = (ExSeekBar) getGlowHueSeek();
        TextView textView1 = (TextView) glowHueSeekText.getValue(this, PROPERTIES[9]);
        SeekBarBinding.Companion companion8 = SeekBarBinding.Companion;
        // Uses bind rather than create: the hue bar keeps the value set above, and its text uses
        // the integer formatter.
        SeekBarBinding.Companion.bind(exHueSeekBar, textView1, SeekBarBinding.getIntFormatter(), (Function1) new GlowHueListener());
        final class GlowOpacityListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                ThemeSettingsData themeSettingsData = theme.settings;
                if (themeSettingsData == null) {
                    Intrinsics.throwNpe();
                }
                themeSettingsData.glowOpacity = floatValue / 100.0F;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   GlowOpacityListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion9 = SeekBarBinding.Companion;
        // Glow opacity uses the same percent scaling as shape opacity: a stored 0.4 starts the
        // slider at 40.
        SeekBarBinding.Companion.create(getGlowOpacitySeek(), (TextView) glowOpacitySeekText.getValue(this, PROPERTIES[11]), 0.0F, 100.0F, 0.0F, theme.settings.glowOpacity * 100.0F, SeekBarBinding.getPercentFormatter(), (Function1) new GlowOpacityListener());
        final class GlowSaturationListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                // The -100 to 100 slider maps to -1 to 1: a slider value of -50 stores -0.5.
                theme.settings.glowSaturation = floatValue / 100.0F;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   GlowSaturationListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion10 = SeekBarBinding.Companion;
        SeekBarBinding.Companion.create(getGlowSaturationSeek(), (TextView) glowSaturationSeekText.getValue(this, PROPERTIES[13]), -100.0F, 100.0F, 0.0F, theme.settings.glowSaturation * 100.0F, SeekBarBinding.getPercentFormatter(), (Function1) new GlowSaturationListener());
        final class GlowBrightnessListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object value) {
                float floatValue = ((Number) value).floatValue();
                // Glow brightness is stored without scaling, across the slider's -100 to 100
                // range.
                theme.settings.glowBrightness = floatValue;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                }
                return Unit.INSTANCE;
            }   GlowBrightnessListener() {
                super(1);
            }
        }
        SeekBarBinding.Companion companion11 = SeekBarBinding.Companion;
        SeekBarBinding.Companion.create(getGlowBrightnessSeek(), (TextView) glowBrightnessSeekText.getValue(this, PROPERTIES[15]), -100.0F, 100.0F, 0.0F, theme.settings.glowBrightness, SeekBarBinding.getPercentFormatter(), (Function1) new GlowBrightnessListener());
        List<DitalixShape> list = theme.shapesData;
        boolean z = true;
        // A null or empty shape list leaves z true, so isEnabled is false. A list with one or more
        // shapes enables the controls.
        if (list != null && !((Collection) list).isEmpty()) {
            z = false;
        }
        boolean isEnabled = true ^ z;
        // The listener is removed before setChecked, so restoring the stored value does not fire
        // it, write the setting back or trigger a redraw. It is installed again right after.
        getObeyNewColorsCheck().setOnCheckedChangeListener(null);
        getObeyNewColorsCheck().setChecked(theme.settings.useModifiedBackColors);
        getObeyNewColorsCheck().setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean useModifiedBackColors) {
                theme.settings.useModifiedBackColors = useModifiedBackColors;
                DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(ShapeSettingsTabFragment.this);
                if (themeSource != null) {
                    themeSource.showTheme(theme);
                    return;
                }
            }
        });
        getObeyNewColorsPane().setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Tapping the pane toggles the checkbox, which fires the checkbox listener and so
                // writes the setting and redraws.
                getObeyNewColorsCheck().setChecked(!getObeyNewColorsCheck().isChecked());
            }
        });
        // Without shapes, the sliders, the checkbox and its pane are disabled. The add button and
        // the list are not touched, so shapes can still be added.
        getShapeBackIntensitySeek().setEnabled(isEnabled);
        getShapeSaturationSeek().setEnabled(isEnabled);
        getShapeTransparencySeek().setEnabled(isEnabled);
        getGlowHueSeek().setEnabled(isEnabled);
        getGlowOpacitySeek().setEnabled(isEnabled);
        getGlowSaturationSeek().setEnabled(isEnabled);
        getGlowBrightnessSeek().setEnabled(isEnabled);
        getGlowTypeSeek().setEnabled(isEnabled);
        getGlowBlendSeek().setEnabled(isEnabled);
        getObeyNewColorsPane().setEnabled(isEnabled);
        getObeyNewColorsCheck().setEnabled(isEnabled);
        // Clearing first keeps repeated setTheme calls from duplicating items. The refill reads
        // the theme again through the helper, not the theme parameter.
        getShapesAdapter().clear();
        DitalixTheme theme1 = ThemeProviderHelper.getTheme(this);
        if (theme1 != null) {
            List<DitalixShape> list2 = theme1.shapesData;
            if (list2 != null) {
                getShapesAdapter().addAll((Collection) list2);
            }
        }
        // New listener instances replace the ones from any earlier setTheme call. The list
        // therefore has exactly one of each.
        getShapesList().setOnItemClickListener((it.sephiroth.android.library.widget.AdapterView.OnItemClickListener) new ShapeItemClickListener(this));
        getShapesList().setOnItemLongClickListener((it.sephiroth.android.library.widget.AdapterView.OnItemLongClickListener) new ShapeItemLongClickListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return here, before the interstitial call at the end.
        if (requestCode != 241) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A single picked shape arrives as shape_id, several as shape_ids. If both extras are
            // present, only shape_id is handled.
            if (data.hasExtra("shape_id")) {
                int intExtra = data.getIntExtra("shape_id", 0);
                // A negative id adds nothing. hasExtra was checked first, so the default 0 is only
                // returned when the extra is present.
                if (intExtra >= 0) {
                    DitalixShape ditalixShape = DataFactory.INSTANCE.getShapes().get(intExtra);
                    if (ditalixShape != null) {
                        // The catalog shape is not added itself. A new DitalixShape is built from
                        // it with the current elapsedRealtime, so adding the same catalog shape
                        // twice gives two separate objects.
                        DitalixShape shape = new DitalixShape(ditalixShape, SystemClock.elapsedRealtime());
                        DitalixTheme theme = ThemeProviderHelper.getTheme(this);
                        if (theme != null) {
                            List<DitalixShape> list = theme.shapesData;
                            if (list != null) {
                                // The shape is appended to the theme list but inserted at adapter
                                // position 0. When the theme is found, setTheme below refills the
                                // adapter from the theme list, and the shown order then follows
                                // the theme.
                                list.add(shape);
                            }
                        }
                        getShapesAdapter().insert(shape, 0);
                        FragmentActivity activity = getActivity();
                        MainActivity mainActivity = (MainActivity) (!(activity instanceof MainActivity) ? null : activity);
                        if (mainActivity != null) {
                            DitalixWallpaper2 themeRenderer = mainActivity.getThemeRenderer();
                            if (themeRenderer != null) {
                                themeRenderer.showTheme(ThemeProviderHelper.getTheme(this));
                            }
                        }
                    }
                }
            } else if (data.hasExtra("shape_ids")) {
                int[] intArrayExtra = data.getIntArrayExtra("shape_ids");
                if (intArrayExtra != null) {
                    // Each id is handled as in the single case. The renderer redraws once, after
                    // the loop, rather than once for each shape.
                    for (int i : intArrayExtra) {
                        DitalixShape ditalixShape2 = DataFactory.INSTANCE.getShapes().get(i);
                        if (ditalixShape2 != null) {
                            DitalixShape shape2 = new DitalixShape(ditalixShape2, SystemClock.elapsedRealtime());
                            DitalixTheme theme2 = ThemeProviderHelper.getTheme(this);
                            if (theme2 != null) {
                                List<DitalixShape> list2 = theme2.shapesData;
                                if (list2 != null) {
                                    list2.add(shape2);
                                }
                            }
                            getShapesAdapter().insert(shape2, 0);
                        }
                    }
                }
                FragmentActivity activity2 = getActivity();
                MainActivity mainActivity2 = (MainActivity) (activity2 instanceof MainActivity ? activity2 : null);
                if (mainActivity2 != null) {
                    DitalixWallpaper2 themeRenderer2 = mainActivity2.getThemeRenderer();
                    if (themeRenderer2 != null) {
                        themeRenderer2.showTheme(ThemeProviderHelper.getTheme(this));
                    }
                }
            }
            // setTheme also runs for an OK result that carries neither extra, so the controls are
            // rebuilt even when nothing was added.
            DitalixTheme theme3 = ThemeProviderHelper.getTheme(this);
            if (theme3 != null) {
                setTheme(theme3);
            }
        }
        // An interstitial is tried for every result with this request code, whether the browser
        // returned OK or was cancelled.
        AdInjector.getInstance().tryShowInterstitial((Activity) getActivity());
    }

    /**
     * Each getter reads its binding with the PROPERTIES entry at its field's position and casts it
     * to the expected widget type. The view in the layout must have that type.
     */
    private final HListView getShapesList() {
        return (HListView) shapesList.getValue(this, PROPERTIES[0]);
    }

    public final ShapeGridAdapter getShapesAdapter() {
        return (ShapeGridAdapter) shapesAdapter.getValue();
    }

    private final ExSeekBar getShapeBackIntensitySeek() {
        return (ExSeekBar) shapeBackIntensitySeek.getValue(this, PROPERTIES[2]);
    }

    private final ExSeekBar getShapeSaturationSeek() {
        return (ExSeekBar) shapeSaturationSeek.getValue(this, PROPERTIES[4]);
    }

    private final ExSeekBar getShapeTransparencySeek() {
        return (ExSeekBar) shapeTransparencySeek.getValue(this, PROPERTIES[6]);
    }

    /**
     * Public, unlike most of the other getters, because GlowHueListener calls it again each time
     * the hue changes.
     */
    public final ExHueSeekBar getGlowHueSeek() {
        return (ExHueSeekBar) glowHueSeek.getValue(this, PROPERTIES[8]);
    }

    private final ExSeekBar getGlowOpacitySeek() {
        return (ExSeekBar) glowOpacitySeek.getValue(this, PROPERTIES[10]);
    }

    private final ExSeekBar getGlowSaturationSeek() {
        return (ExSeekBar) glowSaturationSeek.getValue(this, PROPERTIES[12]);
    }

    private final ExSeekBar getGlowBrightnessSeek() {
        return (ExSeekBar) glowBrightnessSeek.getValue(this, PROPERTIES[14]);
    }

    private final ExSeekBar getGlowTypeSeek() {
        return (ExSeekBar) glowTypeSeek.getValue(this, PROPERTIES[16]);
    }

    private final ExSeekBar getGlowBlendSeek() {
        return (ExSeekBar) glowBlendSeek.getValue(this, PROPERTIES[18]);
    }

    private final View getObeyNewColorsPane() {
        return (View) obeyNewColorsPane.getValue(this, PROPERTIES[22]);
    }

    public final CheckBox getObeyNewColorsCheck() {
        return (CheckBox) obeyNewColorsCheck.getValue(this, PROPERTIES[21]);
    }
}
