/*
 * Shows a drawable that can be panned and pinch-zoomed by editing the view's image matrix.
 * onMeasure fits and centres the drawable, then records its fitted size, scale and offsets. Pinch
 * steps multiply currentZoom within minZoom and maxZoom, and drags translate only along an axis
 * where the zoomed image is larger than the view. After each change, fixTranslation pulls the
 * translation back into range. A double tap rebuilds the fitted matrix and sets currentZoom to -1,
 * and a press released within 3 px of where it started counts as a click.
 */
package com.melsatra.darchitecturedesign;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * Shared by every gesture; a double tap replaces it with a fresh matrix.
     */
    Matrix matrix;

    /**
     * 0 is idle, 1 is dragging (set on ACTION_DOWN) and 2 is scaling (set when a pinch begins).
     */
    int touchMode = 0;

    /**
     * Scratch buffer for Matrix.getValues.
     */
    float[] matrixValues;

    /**
     * Image size as fitted at zoom 1, set in onMeasure; multiplied by currentZoom it gives the
     * image's size on screen.
     */
    protected float origWidth, origHeight;
    /**
     * prevWidth and prevHeight keep the last size onMeasure acted on, so an unchanged size is
     * skipped.
     */
    int viewWidth, viewHeight, prevWidth, prevHeight;
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    /**
     * Zoom is relative to the fitted size; setMaxZoom can change the upper bound.
     */
    float minZoom = 1f, maxZoom = 3f;
    float currentZoom = 1f;

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    DoubleTapListener doubleTapListener;

    public PointF touchPoint;

    /**
     * Fit scale and centring offsets recorded by onMeasure and reused by a double tap to restore
     * the fitted view.
     */
    private float fitOffsetX = 0, fitOffsetY = 0;
    private float fitScale = 0;
    Context context;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    private void init(Context ctx) {
        super.setClickable(true);

        context = ctx;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        doubleTapListener = new DoubleTapListener();

        // The last argument asks the detector to ignore multitouch events.
        gestureDetector = new GestureDetector(context, doubleTapListener, null, true);

        matrix = new Matrix();

        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both detectors see every event before the drag logic, so a pinch sets touchMode
                // to 2 and panning stops.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);

                TouchImageView.this.touchPoint = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(TouchImageView.this.touchPoint);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = touchPoint.x - lastTouch.x;
                            float deltaY = touchPoint.y - lastTouch.y;

                            // Example: a view width of 1080 and a fitted width of 1080 at zoom 2
                            // give 2160 on screen, so horizontal moves pass through; at zoom 1
                            // they are dropped.
                            float fixTransX = dragDeltaIfScrollable(deltaX, viewWidth, origWidth * currentZoom);
                            float fixTransY = dragDeltaIfScrollable(deltaY, viewHeight, origHeight * currentZoom);

                            matrix.postTranslate(fixTransX, fixTransY);

                            fixTranslation();

                            // Tracking the last point makes each move apply only the distance
                            // since the previous event.
                            lastTouch.set(touchPoint.x, touchPoint.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int xDiff = (int) Math.abs(touchPoint.x - startTouch.x);
                        int yDiff = (int) Math.abs(touchPoint.y - startTouch.y);
                        // A release within 3 px of the press on both axes counts as a tap and
                        // fires performClick.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;
                }

                // The matrix is reapplied after every event, including any changes the detectors
                // made; returning true keeps the rest of the gesture coming here.
                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = 1f;
            float scaleFactor = detector.getScaleFactor();

            // -1 marks a zoom reset by double tap; the first scale step after it is ignored
            if (currentZoom == -1) {
                currentZoom = 1f;
            } else {
                mScaleFactor = scaleFactor;
            }

            // Example: zoom 2.5 and a factor of 1.5 give 3.75, which is clamped to 3 with a factor
            // of 3 / 2.5 = 1.2, so the matrix grows only up to the limit.
            float origScale = currentZoom;
            currentZoom *= mScaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            // While the image is no larger than the view on either axis it scales about the view
            // centre, halved with integer division; otherwise it scales about the pinch focus.
            if (origWidth * currentZoom <= viewWidth || origHeight * currentZoom <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else {
                matrix.postScale(mScaleFactor, mScaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            }

            fixTranslation();
            return true;
        }
    }

    /**
     * Returns the shift that brings a translation back into range: an image no larger than the
     * view must stay inside it, and a larger one must cover it. Example: a view of 1080 and an
     * image of 2160 allow -1080 to 0, so a translation of 50 returns -50 and one of -1200 returns
     * 120.
     */
    float computeFixDelta(float transX, float viewWidth, float origWidth) {
        float minTrans, maxTrans;
        float fixDelta = 0f;
        if (origWidth <= viewWidth) {
            minTrans = 0;
            maxTrans = viewWidth - origWidth;
        } else {
            minTrans = viewWidth - origWidth;
            maxTrans = 0;
        }

        if (transX < minTrans)
            fixDelta = -transX + minTrans;
        else if (transX > maxTrans)
            fixDelta = -transX + maxTrans;
        return fixDelta;
    }

    /**
     * Clamps the translation on both axes against the image size at currentZoom; it runs after
     * each drag move, each scale step and each measure.
     */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeFixDelta(transX, viewWidth, origWidth * currentZoom);
        float fixTransY = computeFixDelta(transY, viewHeight, origHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Lets a drag move along an axis only when the scaled image is larger than the view on that
     * axis.
     */
    float dragDeltaIfScrollable(float delta, float viewLen, float origLen) {
        return origLen <= viewLen ? 0 : delta;
    }

    @Override
    protected void onMeasure(int widthMC, int heightMC) {
        super.onMeasure(widthMC, heightMC);

        // Sizes are taken from the size part of the measure specs.
        viewWidth = MeasureSpec.getSize(widthMC);
        viewHeight = MeasureSpec.getSize(heightMC);

        // Rescales image when the measured size changes
        if (prevWidth == viewWidth && prevHeight == viewHeight ||
            viewWidth == 0 || viewHeight == 0)
            return;

        prevHeight = viewHeight;
        prevWidth = viewWidth;

        // The image is fitted only at zoom 1, or -1 after a double tap; at any other zoom only the
        // translation is clamped again.
        if (currentZoom == 1 || currentZoom == -1) {
            Drawable drawable = getDrawable();
            // Without a usable drawable nothing is fitted, and because prevWidth and prevHeight
            // are already updated, fitting waits for the next size change.
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }

            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

            float scaleX = (float) viewWidth / bmWidth;
            float scaleY = (float) viewHeight / bmHeight;
            // Example: a 1080x1920 view and a 2000x1000 bitmap give scales of 0.54 and 1.92; the
            // smaller, 0.54, makes the image 1080x540, leaving (1920 - 540) / 2 = 690 above and
            // below and 0 at the sides.
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            fitScale = scale;

            // Center the image
            float redundantYSpace = viewHeight - scale * bmHeight;
            float redundantXSpace = viewWidth - scale * bmWidth;
            redundantYSpace /= 2;
            redundantXSpace /= 2;

            fitOffsetX = redundantXSpace;
            fitOffsetY = redundantYSpace;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // This equals the scale times the bitmap size, 1080x540 in the example.
            origWidth = viewWidth - 2 * redundantXSpace;
            origHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }

        // Runs even when no refit happened, to clamp against the new view size.
        fixTranslation();
    }

    /**
     * Takes effect at the next scale step; the current zoom is not clamped here.
     */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Marks the reset so the next pinch step only sets zoom back to 1, and so the next
            // size change refits the image.
            currentZoom = -1;
            matrix = new Matrix();
            matrixValues = new float[9];
            setImageMatrix(matrix);
            setScaleType(ImageView.ScaleType.MATRIX);

            // The fitted scale and offsets from onMeasure rebuild the fitted view; the touch
            // listener applies this matrix after the detectors return.
            matrix.postScale(fitScale, fitScale);
            matrix.postTranslate(fitOffsetX, fitOffsetY);
            return true;
        }
    }

}
