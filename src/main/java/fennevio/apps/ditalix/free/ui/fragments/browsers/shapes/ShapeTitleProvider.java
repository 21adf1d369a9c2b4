/*
 * Supplies the shapes title string from the app's resources. ShapeDbFragment wraps the shared
 * INSTANCE in a lazy delegate, so this lookup runs once per fragment, on the first getTitle call.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.net.connectivity.AppHub;

/**
 * Provides the action mode title on first use.
 */
final class ShapeTitleProvider extends Lambda<CharSequence> implements Function0<CharSequence>
{
    public static final ShapeTitleProvider INSTANCE = new ShapeTitleProvider();

    @Override
    public final CharSequence invoke()
    {
        return AppHub.INSTANCE.getString(R.string.shapes);
    }

    ShapeTitleProvider()
    {
        super(0);
    }
}
