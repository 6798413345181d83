/*
 * Tracks the zoom level as one number alongside the image matrix. Pinch and double tap both go
 * through zoomBy, which clamps current zoom times the requested factor to 1..MAX_ZOOM and scales
 * the matrix around the gesture point by the ratio of new to old zoom. Reaching 1 hands over to
 * fit, which resets the matrix to the drawable's intrinsic size scaled to the view. fit also runs
 * on each new drawable and each size change, so earlier panning and zooming are dropped then.
 */
package sa.selnodor.wifimart.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and zooms: pinch to zoom between 1x and 4x, drag to
 * move a zoomed picture, double tap to zoom in to 2x and back.
 */
public class TouchImageView extends ImageView {

    static final float MAX_ZOOM = 4f;
    /**
     * Scale relative to the fitted picture. 1 means fitted, and the gesture code treats anything
     * above 1 as zoomed.
     */
    float zoom = 1f;
    Matrix matrix = new Matrix();
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, factor 1/zoom brings the product back to 1 so zoomBy refits; at
                // zoom 2 that is 0.5, and 2 × 0.5 = 1. When not zoomed, factor 2 goes to 2x.
                zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning only works while zoomed, so the fitted picture cannot be dragged
                // off-centre. dx and dy are distances from the previous to the current point, so
                // they are negated to move the picture with the finger.
                if (zoom > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    void zoomBy(float factor, float x, float y) {
        // Example: zoom 3 with a pinch factor of 1.5 gives 4.5, which is clamped to 4, so the
        // matrix is scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (target == 1f) {
            fit();
            return;
        }
        // The matrix already holds the old zoom, so only the ratio is applied, around the focus
        // point.
        matrix.postScale(target / zoom, target / zoom, x, y);
        zoom = target;
        setImageMatrix(matrix);
    }

    /**
     * Fits the whole picture in the view, centred, at zoom 1.
     */
    void fit() {
        Drawable d = getDrawable();
        zoom = 1f;
        matrix.reset();
        // With no drawable, or before layout when the size is zero, the matrix stays identity.
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the picture before this class's fields exist.
        if (matrix != null) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
