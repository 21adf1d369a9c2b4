/*
 * Receives the list downloaded for a clicked card and starts ImagePreviewActivity for the list's
 * first background, sent as JSON under "background". The browser fragment's activity starts the
 * preview with request code 245, so the result comes back to that activity.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.ImagePreviewActivity;

import java.util.List;

import tiny.lib.async.ExtensionsKt;

/**
 * Callback for downloadItems. It opens ImagePreviewActivity for one background taken from the
 * fetched list.
 */
final class PreviewStarter extends Lambda implements Function1
{
    PreviewStarter(Fragment browser)
    {
        super(1);
        this.browser = browser;
    }

    @Override
    public final Object invoke(Object o)
    {
        List items = (List) o;
        FragmentActivity activity = this.browser.getActivity();
        // CollectionsKt.first throws on an empty list, and getActivity returns null once the
        // fragment is detached, so this needs a non-empty list and an attached fragment.
        activity.startActivityForResult(ExtensionsKt.createIntent(ImagePreviewActivity.class).putExtra("background", ((DitalixBackground) CollectionsKt.first(items)).toJson()), 245);
        return Unit.INSTANCE;
    }

    /**
     * The fragment whose activity starts the preview.
     */
    final Fragment browser;
}
