/*
 * Returns the localized backgrounds string when invoked. BackGroupedBrowser wraps the single
 * instance in a lazy value, so the lookup runs once.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

final class TitleProvider extends Lambda implements Function0
{
    public static final TitleProvider instance = new TitleProvider();

    TitleProvider()
    {
        super(0);
    }

    @Override
    public final Object invoke()
    {
        return AppHub.INSTANCE.getString(R.string.backgrounds);
    }
}
