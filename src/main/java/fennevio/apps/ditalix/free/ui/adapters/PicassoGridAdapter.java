/*
 * Base grid adapter for images loaded with Picasso: it holds the context, the Picasso instance,
 * the grid item layout id and a lazily built placeholder drawable that subclasses read when they
 * load a row's image. The placeholder is an icon wrapped in CenteredDrawable, so it keeps its own
 * size in the middle of the image view instead of being stretched to fill it.
 */
package fennevio.apps.ditalix.free.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.graphics.CenteredDrawable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import tiny.lib.net.connectivity.AppHub;

public class PicassoGridAdapter<T> extends ArrayAdapter<T> {
    final Context                   context;
    final Picasso                   picasso;
    final int                       itemLayoutRes = R.layout.theme_shape_grid_item;
    // Placeholder drawable, created on first use.
    final Lazy placeHolder$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, new PlaceHolderFactory());

    /**
     * Builds the placeholder on the first getValue of placeHolder$delegate, in NONE mode, so the
     * first read takes no lock.
     */
    class PlaceHolderFactory extends Lambda<Drawable> implements Function0<Drawable> {
        public final Drawable invoke() {
            // Resources come from the adapter's context, so the context must be set before the
            // first getValue; the constructor sets it before any row can ask.
            Resources res = PicassoGridAdapter.this.context.getResources();
            Drawable alarmIcon =
                    res.getDrawable(AppHub.instance.idOf("R.drawable.ic_action_action_schedule"));
            return (Drawable) (new CenteredDrawable(alarmIcon));
        }

        PlaceHolderFactory() {
            super(0);
        }
    }

    public PicassoGridAdapter(Context ctx, Picasso picasso) {
        // The layout resource given to ArrayAdapter is 0, so the base getView cannot build rows; a
        // subclass's getView inflates itemLayoutRes instead, as ShapeGridAdapter does.
        super(ctx, 0);
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(picasso, "picasso");
        this.context = ctx;
        this.picasso = picasso;
    }
}
