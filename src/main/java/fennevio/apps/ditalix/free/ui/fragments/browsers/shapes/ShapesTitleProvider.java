/*
 * Shared zero-argument Kotlin function that returns the localized "shapes" string through AppHub;
 * BaseShapeListFragment's lazy title calls it once, on first use.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class ShapesTitleProvider extends Lambda<Object> implements Function0<Object> {
    public static final ShapesTitleProvider INSTANCE = new ShapesTitleProvider();

    @Override
    public final Object invoke() {
        return AppHub.INSTANCE.getString(R.string.shapes);
    }

    ShapesTitleProvider() {
        super(0);
    }
}
