/*
 * Fills a grid with shapes. getView reuses or inflates a row. It then has Picasso load the shape
 * at that position from its resolved file URI, run it through ShapeTransformation and show it in
 * the row's thumbnail, with the shared placeholder shown until the image is ready. A single static
 * anti-aliased Paint lives here, and ShapeTransformation draws with it through getPaint.
 */
package fennevio.apps.ditalix.free.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.ui.graphics.CenteredDrawable;
import fennevio.apps.ditalix.free.utils.FileUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeGridAdapter extends PicassoGridAdapter<DitalixShape> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflated;
        // A recycled row from the list is reused as is; otherwise the row is inflated with
        // attachToRoot false, so the list attaches it itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            int layoutRes = this.itemLayoutRes;
            inflated = inflater.inflate(layoutRes, parent, false);
        } else {
            inflated = convertView;
        }

        View rowView = inflated;
        DitalixShape item = (DitalixShape)this.getItem(position);
        // A null item skips loading entirely, and the row is returned without a new image request.
        if (item != null) {
            DitalixShape ds = item;
            // Request options are set directly on the creator's fields.
            RequestCreator request = this.picasso.load(FileUtils.INSTANCE.resolveUri(ds.shapeFile));
            // noFade shows the loaded bitmap at once instead of cross-fading from the placeholder.
            request.noFade();
            Transformation transform = (Transformation)(new ShapeTransformation(ds));
            // transform throws on a null key; ShapeTransformation.key() always returns a
            // StringBuilder result, so it never does for it.
            request.transform(transform);
            // Each row gets a fresh wrapper, because CenteredDrawable.mutate returns a new
            // CenteredDrawable and a wrapper accepts bounds only once; sharing one wrapper would
            // pin every row's placeholder to the first row's size.
            Drawable ph = ((CenteredDrawable) this.placeHolder$delegate.getValue()).mutate();
            request.placeholder(ph);
            View thumbnailView = rowView.findViewById(R.id.thumbnail);
            ImageView imageThumbnail = (ImageView) thumbnailView;
            // The row's thumbnail view must be an ImageView, or the cast above throws; no
            // completion callback is passed.
            request.into(imageThumbnail, null);
        }

        return rowView;
    }

    public ShapeGridAdapter(Context ctx, Picasso picasso) {
        super(ctx, picasso);
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(picasso, "picasso");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so scaled shape edges are smoothed; this one instance is
     * shared by every transformation.
     */
    private static final Paint paint = new Paint(1);

    public static final ShapeGridAdapter.Companion Companion = new ShapeGridAdapter.Companion((byte) 0);

    public static Paint getPaint() {
        return paint;
    }
}
