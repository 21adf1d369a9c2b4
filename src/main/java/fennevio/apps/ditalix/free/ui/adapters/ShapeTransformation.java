/*
 * Picasso transformation that redraws a shape bitmap with the shape's padding and then applies its
 * colour settings. key joins every colour field and the padding, so shapes with equal settings
 * share Picasso's cached result, and a change to any of them makes a new cache entry. transform
 * copies the source into a same-size ARGB_8888 bitmap, recycles the source, then runs the colour
 * and HSV adjustments on the copy.
 */
package fennevio.apps.ditalix.free.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.badlogic.gdx.graphics.ExPixmapUtils;
import com.squareup.picasso.Transformation;

import fennevio.apps.ditalix.free.data.model.DitalixShape;

public final class ShapeTransformation implements Transformation {
    @Override
    public String key() {
        StringBuilder builder = new StringBuilder();
        DitalixShape ds = this.shape;
        // The fields are joined with '|' in a fixed order: brightness, contrast, gamma,
        // saturation, hue, value, inverse, padding. Reordering them changes every key, so results
        // cached under the old order would no longer be found.
        String key = builder.append(ds.shapeData.shapeColor.brightness).append('|').append(ds.shapeData.shapeColor.contrast).append('|').append(ds.shapeData.shapeColor.gamma).append('|').append(ds.shapeData.shapeColor.saturation).append('|').append(ds.shapeData.shapeColor.hue).append('|').append(ds.shapeData.shapeColor.value).append('|').append(ds.shapeData.shapeColor.inverse).append('|').append(ds.shapeData.padding).toString();
        return key;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A null source gives a null result, with no bitmap created.
        if (source != null) {
            Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            // With padding zero or more, the whole source is scaled into an inset rectangle. For
            // example, a 100x100 source with padding 10 is drawn into 10,10 to 90,90, so it
            // shrinks to 80x80 inside a transparent border.
            if (this.shape.shapeData.padding >= 0) {
                Rect r = new Rect(0, 0, source.getWidth(), source.getHeight());
                RectF rf = new RectF(this.shape.shapeData.padding, this.shape.shapeData.padding, (float)source.getWidth() - this.shape.shapeData.padding, (float)source.getHeight() - this.shape.shapeData.padding);
                Paint paint = ShapeGridAdapter.getPaint();
                canvas.drawBitmap(source, r, rf, paint);
            } else {
                // Negative padding crops the source so the shape is drawn enlarged.
                Rect r = new Rect(-this.shape.shapeData.padding, -this.shape.shapeData.padding, source.getWidth() + this.shape.shapeData.padding, source.getHeight() + this.shape.shapeData.padding);
                // The destination reaches past every edge by the same amount. For example, padding
                // -10 on 100x100 takes source 10,10 to 90,90 and draws it into -10,-10 to 110,110,
                // scaling 80 pixels to 120, so only the middle 100 are kept.
                RectF rf = new RectF(this.shape.shapeData.padding, this.shape.shapeData.padding, (float)source.getWidth() - this.shape.shapeData.padding, (float)source.getHeight() - this.shape.shapeData.padding);
                Paint paint = ShapeGridAdapter.getPaint();
                canvas.drawBitmap(source, r, rf, paint);
            }

            // Picasso expects the input to be recycled when a transformation returns a new bitmap;
            // source must not be touched after this line.
            source.recycle();
            // Brightness, contrast, gamma and inversion go first, then hue and saturation. dest is
            // returned after both calls, so they must change dest itself.
            ExPixmapUtils.adjustColors(dest, this.shape.shapeData.shapeColor.brightness, this.shape.shapeData.shapeColor.contrast, this.shape.shapeData.shapeColor.gamma, this.shape.shapeData.shapeColor.inverse);
            ExPixmapUtils.adjustHsv(dest, (double)1.0F, (double)1.0F, (double)1.0F, this.shape.shapeData.shapeColor.hue, this.shape.shapeData.shapeColor.saturation, (double)0.0F);
            return dest;
        } else {
            return null;
        }
    }

    /**
     * The shape whose padding and colour fields drive both key and transform.
     */
    final DitalixShape shape;

    ShapeTransformation(DitalixShape shape) {
        this.shape = shape;
    }
}
