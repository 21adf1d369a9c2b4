/*
 * Settings tab that edits the background of the current theme through four sliders (hue,
 * saturation, brightness, contrast), a thumbnail of the background image and a picker that opens a
 * background browser. Views are reached through delegate fields, each read with the
 * delegatedProperties entry at its index. onViewCreated wires the picker and, when a theme is
 * available, hands it to setTheme, which seeds every slider from the theme's color data and
 * installs listeners that write changes back into that same theme object and push it to the
 * wallpaper. onActivityResult takes the browser's reply, swaps the theme's background, copies the
 * current slider values into its color data, reloads the thumbnail and reapplies the theme.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.ColorData;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.base.SeekBarBinding;
import fennevio.apps.ditalix.free.ui.base.ThemeProvider;
import fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds.BackBrowserActivity;
import fennevio.apps.ditalix.free.utils.FileUtils;

import java.io.InputStream;

import tiny.lib.ads.AdInjector;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BaseKtFragment;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.misc.utils.ScreenUtils;
import tiny.lib.async.BitmapOptionsKt;
import tiny.lib.async.ExtensionsKt;
import tiny.lib.views.widgets.ExHueSeekBar;
import tiny.lib.views.widgets.ExSeekBar;

@LayoutAnnotation(layout = "R.layout.settings_tab_background_fragment")
public final class BackgroundSettingsTabFragment extends BaseKtFragment implements ThemeProvider {
    private static final String TAG = "CommonSettingsTabFragment";
    /**
     * Request code used when starting the background browser; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_BACKGROUND = 2;

    // Property references handed to the view delegates
    static final KProperty[] delegatedProperties = new KProperty[] {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backHueSeek", "getBackHueSeek()Ltiny/lib/views/widgets/ExHueSeekBar;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backHueSeekText", "getBackHueSeekText()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backSaturationSeek", "getBackSaturationSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backSaturationSeekText", "getBackSaturationSeekText()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backBrightnessSeek", "getBackBrightnessSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backBrightnessSeekText", "getBackBrightnessSeekText()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backContrastSeek", "getBackContrastSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backContrastSeekText", "getBackContrastSeekText()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backgroundPicker", "getBackgroundPicker()Landroid/view/View;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backgroundThumbnail", "getBackgroundThumbnail()Landroid/widget/ImageView;")) };

    public static final BackgroundSettingsTabFragment.Companion Companion = new BackgroundSettingsTabFragment.Companion();

    /**
     * Each delegate is read with the delegatedProperties entry of the same position: 0 hue bar, 1
     * its label, 2 and 3 saturation, 4 and 5 brightness, 6 and 7 contrast, 8 the picker, 9 the
     * thumbnail, so reordering either list breaks the getters.
     */
    private final ReadOnlyProperty backHueSeekDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backHueSeekTextDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backSaturationSeekDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backSaturationSeekTextDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backBrightnessSeekDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backBrightnessSeekTextDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backContrastSeekDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backContrastSeekTextDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backgroundPickerDelegate
            = BoundViewsKt.bindView(this, null);
    private final ReadOnlyProperty backgroundThumbnailDelegate
            = BoundViewsKt.bindView(this, null);

    /**
     * Exposes the request code 2 that the picker's click listener passes to
     * startActivityForResult.
     */
    public static final int getRequestCode()
    {
        return REQUEST_BACKGROUND;
    }

    /**
     * Resolves the wallpaper through the ThemeProvider helper; the result can be null, and every
     * caller in this class checks for that before applying a theme.
     */
    @Override()
    @org.jetbrains.annotations.Nullable()
    public final fennevio.apps.ditalix.free.actors.DitalixWallpaper2 getThemeSource()
    {
        return fennevio.apps.ditalix.free.ui.base.ThemeProvider.ThemeProviderHelper.findThemeSource((fennevio.apps.ditalix.free.ui.base.ThemeProvider)this);
    }

    @java.lang.Override()
    public final void onViewCreated(@org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        // After base setup, a click on the picker view starts BackBrowserActivity for a result,
        // which returns through onActivityResult with request code 2.
        super.onViewCreated(view, savedInstanceState);
        ((View) backgroundPickerDelegate.getValue(this, delegatedProperties[8])).setOnClickListener(v ->
                startActivityForResult(ExtensionsKt.createIntent(BackBrowserActivity.class), getRequestCode()));
        // With no theme available the sliders keep their layout defaults and get no listeners, so
        // moving them changes nothing until setTheme is called.
        DitalixTheme theme = ThemeProvider.ThemeProviderHelper.getTheme(this);
        if (theme != null) {
            setTheme(theme);
        }
    }

    @java.lang.Override()
    public final void setTheme(@org.jetbrains.annotations.NotNull()
    fennevio.apps.ditalix.free.data.model.DitalixTheme theme) {
        // The body is wrapped so checked IO exceptions from opening or decoding the thumbnail
        // leave through sneakyThrow unchanged instead of being declared.
        try {
            // When the fragment is not added, the call returns without touching any view or the
            // theme.
            if (isAdded()) {
                // The hue bar runs in the opposite direction of the stored hue
                getBackHueSeek().setValue(360.0F - theme.background.backgroundData.color.hue * 360.0F);
                // Example: a stored hue of 0.25 puts the bar at 360 - 90 = 270; the listener
                // stores getHue() divided by 360, so a hue of 90 is stored as 0.25.
                SeekBarBinding.Companion.bind(getBackHueSeek(),
                        (TextView) backHueSeekTextDelegate.getValue(this, delegatedProperties[1]),
                        SeekBarBinding.getIntFormatter(), value -> {
                            // Each listener mutates the theme object captured by this call and
                            // looks up the wallpaper afresh on every change; with no wallpaper
                            // found, the change stays only in the theme.
                            theme.background.backgroundData.color.hue = getBackHueSeek().getHue() / 360.0F;
                            DitalixWallpaper2 wallpaper = ThemeProvider.ThemeProviderHelper.findThemeSource(this);
                            if (wallpaper != null) {
                                wallpaper.applyTheme(theme);
                            }
                            return Unit.INSTANCE;
                        });
                // Saturation is shown on a -100 to 100 scale with 0 as default and stored as a
                // fraction: a stored 0.3 shows as 30, and moving the bar to -50 stores -0.5.
                SeekBarBinding.Companion.create(getBackSaturationSeek(),
                        (TextView) backSaturationSeekTextDelegate.getValue(this, delegatedProperties[3]),
                        -100.0F, 100.0F, 0.0F, theme.background.backgroundData.color.saturation * 100.0F,
                        SeekBarBinding.getPercentFormatter(), value -> {
                            theme.background.backgroundData.color.saturation = value / 100.0F;
                            DitalixWallpaper2 wallpaper = ThemeProvider.ThemeProviderHelper.findThemeSource(this);
                            if (wallpaper != null) {
                                wallpaper.applyTheme(theme);
                            }
                            return Unit.INSTANCE;
                        });
                // Brightness uses the same percent scale and is stored into color.value, so a
                // slider at 80 stores 0.8.
                SeekBarBinding.Companion.create(getBackBrightnessSeek(),
                        (TextView) backBrightnessSeekTextDelegate.getValue(this, delegatedProperties[5]),
                        -100.0F, 100.0F, 0.0F, theme.background.backgroundData.color.value * 100.0F,
                        SeekBarBinding.getPercentFormatter(), value -> {
                            theme.background.backgroundData.color.value = value / 100.0F;
                            DitalixWallpaper2 wallpaper = ThemeProvider.ThemeProviderHelper.findThemeSource(this);
                            if (wallpaper != null) {
                                wallpaper.applyTheme(theme);
                            }
                            return Unit.INSTANCE;
                        });
                // Unlike saturation and brightness, contrast is passed in and stored without
                // scaling: a slider at 40 stores 40 and a stored 40 shows as 40.
                SeekBarBinding.Companion.create(getBackContrastSeek(),
                        (TextView) backContrastSeekTextDelegate.getValue(this, delegatedProperties[7]),
                        -100.0F, 100.0F, 0.0F, theme.background.backgroundData.color.contrast,
                        SeekBarBinding.getPercentFormatter(), value -> {
                            theme.background.backgroundData.color.contrast = value;
                            DitalixWallpaper2 wallpaper = ThemeProvider.ThemeProviderHelper.findThemeSource(this);
                            if (wallpaper != null) {
                                wallpaper.applyTheme(theme);
                            }
                            return Unit.INSTANCE;
                        });
                // The thumbnail is decoded in two passes: the first stream yields only the image
                // bounds, a sample size is chosen against the screen's maximum size in both
                // dimensions, and the file is opened again for the real decode rather than reusing
                // the consumed stream.
                if (theme.background.thumbnail != null) {
                    BitmapFactory.Options options;
                    try (InputStream stream = FileUtils.getFileHandle(theme.background.thumbnail).read()) {
                        options = BitmapOptionsKt.readBounds(new BitmapFactory.Options(), stream);
                    }
                    BitmapFactory.Options scaledOptions = BitmapOptionsKt.setSampleSize(options,
                            ScreenUtils.getMaxSize(), ScreenUtils.getMaxSize());
                    try (InputStream stream = FileUtils.getFileHandle(theme.background.thumbnail).read()) {
                        getBackgroundThumbnail().setImageBitmap(BitmapOptionsKt.decodeStream(scaledOptions, stream));
                    }
                } else {
                    // Clearing the image keeps a previous background's thumbnail from staying on
                    // screen when the theme has none.
                    getBackgroundThumbnail().setImageDrawable(null);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the caught throwable as is; the throw keyword only satisfies the compiler,
            // since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    @java.lang.Override()
    public final void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable()
    android.content.Intent data) {
        try {
            // Results for other request codes are ignored entirely, including the interstitial
            // below.
            if (requestCode == REQUEST_BACKGROUND) {
                // A cancelled or failed pick skips the background change but still reaches the
                // interstitial attempt.
                if (resultCode == Activity.RESULT_OK) {
                    DitalixBackground background;
                    // The browser can answer in two forms: an index into DataFactory's background
                    // list, or a background serialized as JSON. The index wins when both extras
                    // are present.
                    if (data != null && data.hasExtra("background_id")) {
                        background = new DitalixBackground(DataFactory.INSTANCE.getBackgrounds()
                                .get(data.getIntExtra("background_id", 0)));
                    } else if (data != null && data.hasExtra("background")) {
                        String json = data.getStringExtra("background");
                        background = json != null ? DitalixBackground.fromJson(json) : null;
                    } else {
                        // With neither extra present nothing changes, apart from the interstitial
                        // attempt.
                        background = null;
                    }
                    if (background != null) {
                        // With no theme available the new background is dropped, because the later
                        // lookup also returns null and nothing is applied.
                        DitalixTheme theme = ThemeProvider.ThemeProviderHelper.getTheme(this);
                        if (theme != null) {
                            theme.background = background;
                        }
                        // The theme is fetched again and its new background's color data is
                        // overwritten with the current slider readings, so the user's adjustments
                        // carry over to the picked background. The scaling matches the listeners:
                        // a hue bar reading 180 stores 0.5, a saturation of 25 stores 0.25, and
                        // contrast is copied unchanged.
                        DitalixTheme currentTheme = ThemeProvider.ThemeProviderHelper.getTheme(this);
                        if (currentTheme != null) {
                            DitalixBackground currentBackground = currentTheme.background;
                            if (currentBackground != null) {
                                BackgroundData backgroundData = currentBackground.backgroundData;
                                if (backgroundData != null) {
                                    ColorData color = backgroundData.color;
                                    if (color != null) {
                                        color.hue = getBackHueSeek().getHue() / 360.0F;
                                        color.saturation = getBackSaturationSeek().getValue() / 100.0F;
                                        color.value = getBackBrightnessSeek().getValue() / 100.0F;
                                        color.contrast = getBackContrastSeek().getValue();
                                        // The picked background's thumbnail is loaded with the
                                        // same bounds-then-decode passes as in setTheme, or the
                                        // image is cleared when it has none.
                                        if (background.thumbnail != null) {
                                        BitmapFactory.Options options;
                                        try (InputStream stream = FileUtils.getFileHandle(background.thumbnail).read()) {
                                            options = BitmapOptionsKt.readBounds(new BitmapFactory.Options(), stream);
                                        }
                                        BitmapFactory.Options scaledOptions = BitmapOptionsKt.setSampleSize(options,
                                                ScreenUtils.getMaxSize(), ScreenUtils.getMaxSize());
                                        try (InputStream stream = FileUtils.getFileHandle(background.thumbnail).read()) {
                                            getBackgroundThumbnail().setImageBitmap(BitmapOptionsKt.decodeStream(scaledOptions, stream));
                                        }
                                        } else {
                                            getBackgroundThumbnail().setImageDrawable(null);
                                        }
                                        // The wallpaper here comes from the host's theme renderer
                                        // rather than from findThemeSource, so it is reapplied
                                        // only when the fragment sits in MainActivity and that
                                        // renderer is not null.
                                        FragmentActivity activity = getActivity();
                                        if (activity instanceof MainActivity) {
                                            DitalixWallpaper2 wallpaper = ((MainActivity) activity).getThemeRenderer();
                                            if (wallpaper != null) {
                                                wallpaper.applyTheme(ThemeProvider.ThemeProviderHelper.getTheme(this));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after every result carrying this request code, whether or not a background
                // was accepted.
                AdInjector.getInstance().tryShowInterstitial(getActivity());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Getters cast the delegate value to the widget type; the hue bar getter is public, while the
     * other widgets stay private.
     */
    public final ExHueSeekBar getBackHueSeek() {
        return (ExHueSeekBar) backHueSeekDelegate.getValue(this, delegatedProperties[0]);
    }

    private ExSeekBar getBackSaturationSeek() {
        return (ExSeekBar) backSaturationSeekDelegate.getValue(this, delegatedProperties[2]);
    }

    private ExSeekBar getBackBrightnessSeek() {
        return (ExSeekBar) backBrightnessSeekDelegate.getValue(this, delegatedProperties[4]);
    }

    private ExSeekBar getBackContrastSeek() {
        return (ExSeekBar) backContrastSeekDelegate.getValue(this, delegatedProperties[6]);
    }

    private ImageView getBackgroundThumbnail() {
        return (ImageView) backgroundThumbnailDelegate.getValue(this, delegatedProperties[9]);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees each path end.
        throw (T) thrown;
    }

    /**
     * Holds no members; getRequestCode is a static method on the outer class instead.
     */
    public static final class Companion {
        private Companion() { }
    }
}
