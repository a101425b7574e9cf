/*
 * Draws the picture through one image matrix, shared by the pinch listener, the touch listener and
 * setZoom, while zoom tracks the total enlargement over the fitted size. setZoom rebuilds the
 * matrix from the fit; pinches multiply it about the fingers, and one-finger drags pan it only
 * while zoom exceeds 1. onSizeChanged reapplies the zoom, because the fit depends on the view's
 * size.
 */
package ir.velvotia.banifilm.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user zoom it with two fingers (up to four
 * times) and move it with one.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped to 1–4, then turned back into a step; for example, zoom
                // 3.5 with a gesture factor of 1.5 gives 5.25, clamped to 4, so the step is 4/3.5
                // ≈ 1.14.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first, so it can start and follow a pinch.
                scaleDetector.onTouchEvent(event);
                // The down position is recorded so that the first move is measured from where the
                // finger landed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    last.set(event.getX(), event.getY());
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                    last.set(event.getX(), event.getY());
                }
                // All events are consumed, so this view keeps receiving the rest of each gesture.
                return true;
            }
        });
    }

    /**
     * Shows the picture fitted to the view, then enlarged by the given factor about its centre.
     */
    public void setZoom(float scale) {
        Drawable d = getDrawable();
        // The requested scale is clamped to 1–4 like a pinch, so setZoom(10) shows four times the
        // fit.
        zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        matrix.reset();
        // Before layout, or with no drawable, the matrix stays identity; onSizeChanged calls back
        // here once the view has a size.
        if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
            // The smaller ratio makes the whole picture fit; for example, a 1080×1920 view and a
            // 540×540 picture give min(2, 3.56) = 2.
            float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.setScale(fit, fit);
            // This centres the fitted picture; in that example, (1080−1080)/2 = 0 across and
            // (1920−1080)/2 = 420 down.
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
            matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        }
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored zoom is reapplied, so a rotation keeps the same enlargement over the new fit.
        setZoom(zoom);
    }
}
