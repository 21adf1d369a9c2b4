/*
 * Builds the effects controls from a DitalixTheme each time setTheme runs: one check box per
 * animation type, sliders wired through SeekBarBinding, and two scroll check boxes. Every
 * control's listener writes straight into the theme's settings object and then calls show. show
 * passes that same theme to the wallpaper that the theme provider helper finds. onViewCreated
 * supplies the first theme; setTheme does nothing without a view, because every control is looked
 * up in it. Enum settings use a slider over ordinals, so each stored value is the constant at the
 * chosen index.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.ExplosionDecoration;
import fennevio.apps.ditalix.free.data.ImplosionDecoration;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.base.SeekBarBinding;
import fennevio.apps.ditalix.free.ui.base.ThemeProvider;

import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BaseKtFragment;
import tiny.lib.views.widgets.ExSeekBar;

/**
 * Settings tab for the theme's effects: the idle animations and their strength, the restart mode,
 * the split depths, the explosion/implosion speed and decorations, the touch effect and mode, the
 * shape size and the scroll flags. Like its sibling tabs it writes each change into the theme's
 * ThemeSettingsData and shows the theme again through the theme source.
 */
@LayoutAnnotation(layout = "R.layout.settings_tab_common_fragment")
public final class CommonSettingsTabFragment extends BaseKtFragment implements ThemeProvider {

    @Override
    public final DitalixWallpaper2 getThemeSource() {
        // The source is looked up again on each call and may be null; show checks for that.
        return ThemeProvider.ThemeProviderHelper.findThemeSource(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no theme, the controls keep their layout defaults until setTheme is called later.
        DitalixTheme theme = ThemeProvider.ThemeProviderHelper.getTheme(this);
        if (theme != null) {
            setTheme(theme);
        }
    }

    @Override
    public final void setTheme(final DitalixTheme theme) {
        // Does nothing while detached: the sliders live in the fragment's view.
        if (theme == null || !isAdded() || getView() == null) {
            return;
        }
        final ThemeSettingsData settings = theme.settings;
        final ViewGroup animationsPane = (ViewGroup) find(R.id.animationsPane);
        // Clearing first stops a repeated setTheme call from adding a second set of check boxes.
        animationsPane.removeAllViews();
        for (final ThemeSettingsData.AnimationType type : ThemeSettingsData.AnimationType.values()) {
            CheckBox check = new CheckBox(getContext());
            check.setText(type.name());
            // A null animations list shows every box unchecked.
            check.setChecked(settings.animations != null && settings.animations.contains(type));
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (settings.animations == null) {
                        // The list is created only on the first toggle, when it is still null.
                        settings.animations = new ArrayList<ThemeSettingsData.AnimationType>();
                    }
                    // Removing before adding leaves a single copy of a type that was present once,
                    // and a re-checked type moves to the end of the list.
                    settings.animations.remove(type);
                    if (checked) {
                        settings.animations.add(type);
                    }
                    show(theme);
                }
            });
            animationsPane.addView(check);
        }
        // Slider values arrive as floats, and the int cast truncates them; for example 42.0 is
        // stored as 42.
        bind(R.id.animationStrengthSeek, R.id.animationStrengthSeekText, 0, 100, 1, settings.animationStrength, SeekBarBinding.getIntFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.animationStrength = (int) value.floatValue();
                return Unit.INSTANCE;
            }
        });
        // Stored as a fraction, shown in percent: 0.5 shows as 50.
        bind(R.id.percentOnlyExplodeSeek, R.id.percentOnlyExplodeSeekText, 0, 100, 1, settings.percentOnlyExplode * 100.0F, SeekBarBinding.getPercentFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.percentOnlyExplode = value / 100.0F;
                return Unit.INSTANCE;
            }
        });
        bindEnum(R.id.restartModeSeek, R.id.restartModeSeekText, ThemeSettingsData.ModeRestartShape.values(), settings.restartModeNew, theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                // The slider position is the ordinal: position 0 stores the first ModeRestartShape
                // constant.
                settings.restartModeNew = ThemeSettingsData.ModeRestartShape.values()[(int) value.floatValue()];
                return Unit.INSTANCE;
            }
        });
        // Depths count from 1: the spawner and the shapes group divide the shape size by 2^(depth - 1).
        bind(R.id.startDepthSeek, R.id.startDepthSeekText, 1, 4, 1, settings.startDepth, SeekBarBinding.getIntFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.startDepth = (int) value.floatValue();
                return Unit.INSTANCE;
            }
        });
        // Uses the same 1 to 4 range as the start depth.
        bind(R.id.endDepthSeek, R.id.endDepthSeekText, 1, 4, 1, settings.endDepth, SeekBarBinding.getIntFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.endDepth = (int) value.floatValue();
                return Unit.INSTANCE;
            }
        });
        // The renderer turns the speed into a duration of (100 - speed) / 10 seconds.
        bind(R.id.explosionImplosionSpeedSeek, R.id.explosionImplosionSpeedSeekText, 0, 99, 1, settings.explosionImplosionSpeed, SeekBarBinding.getIntFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.explosionImplosionSpeed = (int) value.floatValue();
                return Unit.INSTANCE;
            }
        });
        // Explosion and implosion decorations alike are stored as the enum constant at the
        // slider's index.
        bindEnum(R.id.explosionDecorationSeek, R.id.explosionDecorationSeekText, ExplosionDecoration.values(), settings.explosionDecoration, theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.explosionDecoration = ExplosionDecoration.values()[(int) value.floatValue()];
                return Unit.INSTANCE;
            }
        });
        bindEnum(R.id.implosionDecorationSeek, R.id.implosionDecorationSeekText, ImplosionDecoration.values(), settings.implosionDecoration, theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.implosionDecoration = ImplosionDecoration.values()[(int) value.floatValue()];
                return Unit.INSTANCE;
            }
        });
        bindEnum(R.id.touchEffectSeek, R.id.touchEffectSeekText, ThemeSettingsData.TouchEffect.values(), settings.touchEffect, theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.touchEffect = ThemeSettingsData.TouchEffect.values()[(int) value.floatValue()];
                return Unit.INSTANCE;
            }
        });
        // Three positions, 0, 1 and 2, stored as the raw int.
        bind(R.id.touchModeSeek, R.id.touchModeSeekText, 0, 2, 1, settings.touchMode, SeekBarBinding.getIntFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.touchMode = (int) value.floatValue();
                return Unit.INSTANCE;
            }
        });
        // 2 doubles the shape size, -2 halves it; 0 and 1 keep it.
        bind(R.id.shapeSizeSeek, R.id.shapeSizeSeekText, -4, 4, 1, settings.shapeSizeFactor, SeekBarBinding.getIntFormatter(), theme, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float value) {
                settings.shapeSizeFactor = (int) value.floatValue();
                return Unit.INSTANCE;
            }
        });
        CheckBox scrollPreview = (CheckBox) find(R.id.scrollPreviewCheck);
        // The old listener is removed before setChecked, so restoring the state cannot fire a
        // listener bound to an earlier theme's settings and call show for it.
        scrollPreview.setOnCheckedChangeListener(null);
        scrollPreview.setChecked(settings.scrollPreview);
        scrollPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.scrollPreview = checked;
                show(theme);
            }
        });
        CheckBox scrollWallpaper = (CheckBox) find(R.id.scrollWallpaperCheck);
        // Uses the same order as the preview check box: detach the listener, restore the state,
        // then attach the new listener.
        scrollWallpaper.setOnCheckedChangeListener(null);
        scrollWallpaper.setChecked(settings.scrollWallpaper);
        scrollWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.scrollWallpaper = checked;
                show(theme);
            }
        });
    }

    private View find(int id) {
        // getView() is non-null only while the view exists; setTheme checks for that before any
        // lookup.
        return getView().findViewById(id);
    }

    /** Shows the changed theme when a theme source is there; otherwise only the model changes. */
    private void show(DitalixTheme theme) {
        DitalixWallpaper2 themeSource = getThemeSource();
        if (themeSource != null) {
            themeSource.showTheme(theme);
        }
    }

    private void bind(int seekId, int textId, float min, float max, float step, float value, Function1<Float, CharSequence> formatter,
                      final DitalixTheme theme, final Function1<Float, Unit> change) {
        // Wraps change so that every slider move first updates the settings and then shows the
        // theme; min, max and step set the slider's range and increment.
        SeekBarBinding.Companion.create((ExSeekBar) find(seekId), (TextView) find(textId), min, max, step, value, formatter, new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float newValue) {
                change.invoke(newValue);
                show(theme);
                return Unit.INSTANCE;
            }
        });
    }

    /** A slider over the constants of an enum, labelled with the constant's name. */
    private void bindEnum(int seekId, int textId, final Enum<?>[] values, Enum<?> value, DitalixTheme theme, Function1<Float, Unit> change) {
        // An enum with three constants gives a 0 to 2 slider. A null value starts at position 0,
        // and the label for index 2 is the name of the third constant.
        bind(seekId, textId, 0, values.length - 1, 1, value != null ? value.ordinal() : 0, new Function1<Float, CharSequence>() {
            @Override
            public CharSequence invoke(Float index) {
                return values[(int) index.floatValue()].name();
            }
        }, theme, change);
    }
}
