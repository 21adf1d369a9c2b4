/*
 * A cropping image view: fitImage places a screen-shaped frame and scales the image to cover it
 * whenever the size or drawable changes. Drags and pinches post onto one shared matrix, after
 * which keepFrameCovered pushes the image back over the frame; getCropRect inverts that matrix to
 * map the frame into image pixels. initialize() must be called first, because touches fall back to
 * ImageView until the gesture detector exists.
 */
package tiny.lib.views.cropview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image under a crop frame shaped like the screen. The image is dragged and pinched
 * under the frame, never leaving it uncovered; getCropRect tells which part of the image the
 * frame covers. Outside the frame the image is dimmed (outer background), inside it a rule-of-
 * thirds grid can be drawn.
 */
public class ImageCropView extends ImageView {
    /**
     * Drawable-to-view transform; every gesture posts onto it in view coordinates and then hands
     * it to setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * In view coordinates; set only by fitImage and empty until the view has a size.
     */
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private ScaleGestureDetector scaleDetector;
    private boolean drawGrid = true;
    private boolean drawOuterBackground = true;
    /**
     * Pointer position of the previous event, so a move translates by the difference.
     */
    private float lastX;
    private float lastY;

    public ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the view up for cropping: matrix scaling, the paints and the gestures. */
    public void initialize() {
        // With MATRIX the ImageView draws with the matrix set here instead of fitting the image
        // itself.
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        gridPaint.setColor(Color.argb(200, 255, 255, 255));
        gridPaint.setStrokeWidth(1f);
        gridPaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers still, e.g. factor
                // 1.1 at focus (100,100) moves (200,100) to (210,100).
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        invalidate();
    }

    public void setDrawOuterBackground(boolean drawOuterBackground) {
        this.drawOuterBackground = drawOuterBackground;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (imageMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Places the frame (the screen's shape, as large as fits) and scales the image to cover it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is zero; onSizeChanged calls again once it is known.
        if (width == 0 || height == 0) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float aspect = (float) metrics.widthPixels / metrics.heightPixels;
        // E.g. a 1080x1920 screen gives aspect 0.5625; in a 1000x800 view frameWidth = min(1000,
        // 450) = 450 and frameHeight = 800, so the frame is (275,0,725,800).
        float frameWidth = Math.min(width, height * aspect);
        float frameHeight = frameWidth / aspect;
        frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        // Any earlier pan and zoom are dropped.
        imageMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The larger ratio makes the image cover the frame: a 900x600 image in a 450x800 frame
            // gets max(0.5, 1.333) and becomes 1200x800, centred and overflowing sideways.
            float scale = Math.max(frameWidth / drawable.getIntrinsicWidth(), frameHeight / drawable.getIntrinsicHeight());
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(frame.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                    frame.centerY() - drawable.getIntrinsicHeight() * scale / 2);
        }
        setImageMatrix(imageMatrix);
    }

    /** Scales up and moves the image back so that it covers the whole frame. */
    private void keepFrameCovered() {
        RectF image = imageBounds();
        if (image == null) {
            return;
        }
        // A pinch may shrink the image below the frame; it is scaled back up about the frame's
        // centre first.
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float scale = Math.max(frame.width() / image.width(), frame.height() / image.height());
            imageMatrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            image = imageBounds();
        }
        // Once the image is at least frame-sized, only one side per axis can leave a gap; the
        // shift closes it, e.g. image.left 300 against frame.left 275 gives dx = -25.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        // Null makes keepFrameCovered leave the matrix as it is.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event so it can recognise a pinch as it starts.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, dragging continues from the other, so the image does not
                // jump to it.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is held back during a pinch so the two motions don't add up.
                if (!scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                // Updated during a pinch as well, so a drag after it starts from where the fingers
                // are.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the move events of the gesture coming.
        return true;
    }

    /**
     * The part of the image under the frame, in the coordinates of an image of the given size
     * (the full-size image the shown one was decoded from).
     */
    public Rect getCropRect(int imageWidth, int imageHeight) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        RectF crop = new RectF(frame);
        // The inverse maps the frame from view coordinates back into drawable coordinates, and
        // sx/sy then scale to the full image: with a 1000-wide drawable and a 4000-wide image, a
        // crop left of 250 becomes 1000. A drawable must be set.
        imageMatrix.invert(inverse);
        inverse.mapRect(crop);
        float sx = (float) imageWidth / drawable.getIntrinsicWidth();
        float sy = (float) imageHeight / drawable.getIntrinsicHeight();
        // The clamps keep rounding from reaching past the image edges.
        return new Rect(Math.max(0, Math.round(crop.left * sx)), Math.max(0, Math.round(crop.top * sy)),
                Math.min(imageWidth, Math.round(crop.right * sx)), Math.min(imageHeight, Math.round(crop.bottom * sy)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawOuterBackground) {
            // Top and bottom strips span the full width; the side strips only the frame's height,
            // so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        }
        if (drawGrid) {
            canvas.drawRect(frame, gridPaint);
            // i = 1 and 2 give the two lines at one and two thirds along each side.
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint);
                canvas.drawLine(frame.left, y, frame.right, y, gridPaint);
            }
        }
    }
}
