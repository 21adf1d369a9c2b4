/*
 * Opens the shape tuning screen when a shape in the settings fragment's list is tapped, and wires
 * its two results back into the theme. A tap reads the shape from the fragment's adapter and
 * removes any tuning fragment already registered under the tuning tag. It then shows a new one in
 * the same transaction with the shape attached. One callback writes the tuned values into the
 * tapped shape only. The other copies the values the user changed into every shape of the current
 * theme. Both callbacks then redraw the wallpaper and refresh the adapter, so the list thumbnails
 * match the data.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.base.SeekBarBinding;
import fennevio.apps.ditalix.free.ui.base.ThemeProvider.ThemeProviderHelper;
import fennevio.apps.ditalix.free.ui.fragments.ShapeTuneFragment;

import java.util.List;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

final class ShapeItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The settings fragment that owns the list. It supplies the adapter, the fragment manager and,
     * through the helper, the current theme that both callbacks edit.
     */
    final ShapeSettingsTabFragment shapesFragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped shape is read once here and captured by both callbacks. The single-shape
        // callback keeps editing this exact object, even if the adapter is refilled before it
        // runs.
        DitalixShape item = shapesFragment.getShapesAdapter().getItem(position);
        FragmentManager fragmentManager = shapesFragment.getFragmentManager();
        // When the fragment has no manager or no transaction can be started, the tap does nothing
        // and no tuning screen opens.
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                FragmentManager fragmentManager1 = shapesFragment.getFragmentManager();
                if (fragmentManager1 != null) {
                    ShapeTuneFragment.Companion companion = ShapeTuneFragment.Companion;
                    // Removing a tuning fragment left from an earlier tap, in the same transaction
                    // that shows the new one, keeps at most one instance under the tag.
                    Fragment fragment = fragmentManager1.findFragmentByTag(ShapeTuneFragment.getTAG());
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
                // Putting this transaction on the back stack means Back reverses it, taking the
                // new tuning fragment away again.
                transaction.addToBackStack(null);
                ShapeTuneFragment fragment = new ShapeTuneFragment();
                // The tuning fragment gets a reference to the same shape object, not a copy.
                // Changes it makes to the shape show up in the list's data directly.
                fragment.shape = item;
                // Applies the tuned values to the tapped shape only.
                final class OnThisShapeListener extends Lambda implements Function1 {
                    @Override
                    public final Object invoke(Object o) {
                        // The argument is only null-checked. All values are written to the
                        // captured item, whatever shape the tuning fragment passes in.
                        Intrinsics.checkParameterIsNotNull((DitalixShape) o, "it");
                        item.shapeData.shapeColor.brightness = fragment.getShapeBrightness2().getValue();
                        item.shapeData.shapeColor.contrast = fragment.getShapeContrast2().getValue();
                        // Gamma is not stored as the raw slider value. valueToGamma converts it
                        // using the minimum, default and maximum gamma constants of the tuning
                        // fragment.
                        item.shapeData.shapeColor.gamma = ShapeTuneFragment.valueToGamma(fragment.getShapeGamma2().getValue(),
                                ShapeTuneFragment.GAMMA_MIN, ShapeTuneFragment.GAMMA_DEFAULT, ShapeTuneFragment.GAMMA_MAX);
                        // Hue is stored as a fraction of a full turn, so 90 degrees becomes 0.25.
                        // Saturation is stored as a fraction, so a slider value of 40 becomes 0.4.
                        item.shapeData.shapeColor.hue = fragment.getShapeHue2().getHue() / 360.0F;
                        item.shapeData.shapeColor.saturation = fragment.getShapeSaturation2().getValue() / 100.0F;
                        item.shapeData.shapeColor.inverse = fragment.getInvertCheck2().isChecked();
                        // The int cast binds before the multiply, so a slider value of 7.6 becomes
                        // 7 and then rotation 35. Rotation therefore always moves in steps of 5.
                        item.shapeData.rotation = (int) fragment.getShapeRotation2().getValue() * 5;
                        // The cast cuts the fraction, so a padding slider value of 12.9 is stored
                        // as 12.
                        item.shapeData.padding = (int) fragment.getShapePadding2().getValue();
                        // The redraw is skipped when no wallpaper source is found. The adapter
                        // below is still notified, so the list reflects the new values either way.
                        DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(shapesFragment);
                        if (themeSource != null) {
                            themeSource.showTheme(ThemeProviderHelper.getTheme(shapesFragment));
                        }
                        shapesFragment.getShapesAdapter().notifyDataSetChanged();
                        return Unit.INSTANCE;
                    }

                    OnThisShapeListener() {
                        super(1);
                    }
                }
                fragment.onThisShapeSelected = new OnThisShapeListener();
                // Applies the checked tuned values to every shape of the theme.
                final class OnAllShapesListener extends Lambda implements Function1 {
                    @Override
                    public final Object invoke(Object o) {
                        // Only values whose slider was changed are copied to every shape. The
                        // wrapper indices 22 to 28 must match ShapeTuneFragment's $$delegatedProperties
                        // order. With no theme or no shape list, nothing changes, but the redraw
                        // and refresh still run.
                        Intrinsics.checkParameterIsNotNull((DitalixShape) o, "shape");
                        // The theme is looked up again on every call, so this edits the theme the
                        // settings fragment shows when the callback runs, not when the shape was
                        // tapped.
                        DitalixTheme theme = ThemeProviderHelper.getTheme(shapesFragment);
                        if (theme != null) {
                            List<DitalixShape> shapesData = theme.shapesData;
                            if (shapesData != null) {
                                Intrinsics.checkParameterIsNotNull(shapesData, "shapes");
                                for (DitalixShape shape : shapesData) {
                                    // For example, if only the hue slider was moved, every shape
                                    // gets the new hue and keeps its own brightness, contrast,
                                    // saturation, gamma, padding and rotation.
                                    if (((SeekBarBinding) fragment.shapeBrightnessWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[22])).changed) {
                                        shape.shapeData.shapeColor.brightness = fragment.getShapeBrightness2().getValue();
                                    }
                                    if (((SeekBarBinding) fragment.shapeContrastWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[23])).changed) {
                                        shape.shapeData.shapeColor.contrast = fragment.getShapeContrast2().getValue();
                                    }
                                    if (((SeekBarBinding) fragment.shapeHueWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[24])).changed) {
                                        shape.shapeData.shapeColor.hue = fragment.getShapeHue2().getHue() / 360.0F;
                                    }
                                    if (((SeekBarBinding) fragment.shapeSaturationWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[25])).changed) {
                                        shape.shapeData.shapeColor.saturation = fragment.getShapeSaturation2().getValue() / 100.0F;
                                    }
                                    if (((SeekBarBinding) fragment.shapeGammaWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[26])).changed) {
                                        shape.shapeData.shapeColor.gamma = ShapeTuneFragment.valueToGamma(fragment.getShapeGamma2().getValue(),
                                                ShapeTuneFragment.GAMMA_MIN, ShapeTuneFragment.GAMMA_DEFAULT, ShapeTuneFragment.GAMMA_MAX);
                                    }
                                    if (((SeekBarBinding) fragment.shapePaddingWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[27])).changed) {
                                        shape.shapeData.padding = (int) fragment.getShapePadding2().getValue();
                                    }
                                    if (((SeekBarBinding) fragment.shapeRotationWrapper$delegate.getValue(fragment, ShapeTuneFragment.$$delegatedProperties[28])).changed) {
                                        // Same conversion as the single-shape case: a slider value
                                        // of 4.9 gives rotation 20.
                                        shape.shapeData.rotation = (int) fragment.getShapeRotation2().getValue() * 5;
                                    }
                                    // Invert has no changed flag. Each shape whose invert value
                                    // differs from the checkbox is set to it, so after the loop
                                    // every shape matches the checkbox, whether or not it was
                                    // touched.
                                    if (fragment.getInvertCheck2().isChecked() != shape.shapeData.shapeColor.inverse) {
                                        shape.shapeData.shapeColor.inverse = fragment.getInvertCheck2().isChecked();
                                    }
                                }
                            }
                        }
                        // The redraw uses the theme looked up again, so it draws the same theme
                        // the loop just edited.
                        DitalixWallpaper2 themeSource = ThemeProviderHelper.findThemeSource(shapesFragment);
                        if (themeSource != null) {
                            themeSource.showTheme(ThemeProviderHelper.getTheme(shapesFragment));
                        }
                        shapesFragment.getShapesAdapter().notifyDataSetChanged();
                        return Unit.INSTANCE;
                    }

                    OnAllShapesListener() {
                        super(1);
                    }
                }
                fragment.onAllShapesSelected = new OnAllShapesListener();
                ShapeTuneFragment.Companion companion = ShapeTuneFragment.Companion;
                // Showing under the shared tag is what lets the removal step above find this
                // instance on the next tap.
                fragment.show(transaction, ShapeTuneFragment.getTAG());
            }
        }
    }

    ShapeItemClickListener(ShapeSettingsTabFragment fragment) {
        this.shapesFragment = fragment;
    }
}
