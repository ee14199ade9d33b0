/*
 * Drives TouchImageView with hand-made MotionEvents on a measured 400x400 view holding an 800x400
 * bitmap. Pinches, drags, taps and double taps are built from single- or two-finger events at y
 * 200. Each event is 50 ms after the last. Results are read from the view's matrix and
 * currentZoom, where the matrix scale is the fitted 0.5 times the zoom. The tests also call
 * computeFixDelta directly with small numbers to check its clamping rule.
 */
package com.melsatra.darchitecturedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private TouchImageView view;
    /**
     * Event time starts at 1000 and each event adds 50 ms. Two taps built from DOWN, UP, DOWN, UP
     * are therefore only 50 ms apart, close enough to count as a double tap.
     */
    private long time = 1000;

    /** An 800x400 picture in a 400x400 view: fitted at scale 0.5, 400x200, 100 px from the top. */
    @Before
    public void fitPicture() {
        view = new TouchImageView(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), picture));
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        // Measuring with EXACTLY 400 on both axes gives the view its size, so the picture is
        // fitted before any touch.
        view.measure(exactly, exactly);
    }

    /** Sends one event with a pointer at each x, all at y 200. */
    private void touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 50;
        // Arguments after the coordinates: meta state 0, button state 0, precision 1 on x and y,
        // then device id, edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void pinch(float... spans) {
        touch(MotionEvent.ACTION_DOWN, 200);
        // The second finger is pointer index 1, shifted into the action's index bits. The two
        // fingers sit symmetrically about x 200 at the first span, then each move places them at
        // the next span.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - spans[0] / 2, 200 + spans[0] / 2);
        for (float span : spans) {
            touch(MotionEvent.ACTION_MOVE, 200 - span / 2, 200 + span / 2);
        }
        // Lifting the second finger and then the first ends the gesture, so the next pinch starts
        // fresh.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - spans[spans.length - 1] / 2, 200);
        touch(MotionEvent.ACTION_UP, 0);
    }

    private float[] matrix() {
        float[] values = new float[9];
        view.matrix.getValues(values);
        return values;
    }

    @Test
    public void pinchZoomsBetweenOneAndThreeLandingOnTheLimit() {
        // Ends at zoom 2, so the matrix scale is 0.5 × 2 = 1. The second pinch widens from 400 to
        // 1600, fourfold, which would pass 3, so the zoom stops at exactly 3 and the scale is 1.5.
        // Narrowing from 3 would fall below 1, so the zoom stops at exactly 1 and the scale
        // returns to 0.5.
        pinch(240, 400, 800);
        assertEquals(2f, view.currentZoom, 0.001f);
        assertEquals(1f, matrix()[Matrix.MSCALE_X], 0.001f);

        pinch(240, 400, 1600);
        assertEquals(3f, view.currentZoom, 0f);
        assertEquals(1.5f, matrix()[Matrix.MSCALE_X], 0.001f);

        pinch(1200, 800, 200);
        assertEquals(1f, view.currentZoom, 0f);
        assertEquals(0.5f, matrix()[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void dragPansOnlyAlongALargerAxisAndNotPastItsEdges() {
        // At zoom 2 the picture is drawn 800x400 in the 400x400 view. A 50 px move left shifts x
        // by 50, while y stays put because the height is not larger than the view. A far drag
        // right stops at x 0, and a far drag left stops at 400 − 800 = −400.
        pinch(240, 400, 800);
        float[] zoomed = matrix();
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 150);
        float[] panned = matrix();
        assertEquals(zoomed[Matrix.MTRANS_X] - 50, panned[Matrix.MTRANS_X], 0.001f);
        assertEquals(zoomed[Matrix.MTRANS_Y], panned[Matrix.MTRANS_Y], 0.001f);

        touch(MotionEvent.ACTION_MOVE, 2000);
        assertEquals(0f, matrix()[Matrix.MTRANS_X], 0.001f);
        touch(MotionEvent.ACTION_MOVE, -4000);
        assertEquals(-400f, matrix()[Matrix.MTRANS_X], 0.001f);
        touch(MotionEvent.ACTION_UP, -4000);
    }

    @Test
    public void doubleTapReturnsToTheFittedView() {
        pinch(240, 400, 800);
        // The double tap resets to the fitted state: scale 0.5, x 0, and y (400 − 400 × 0.5) / 2 =
        // 100.
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_UP, 200);
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_UP, 200);
        float[] fitted = matrix();
        assertEquals(0.5f, fitted[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, fitted[Matrix.MTRANS_X], 0.001f);
        assertEquals(100f, fitted[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void aReleaseWithinThreePixelsIsAClick() {
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // A release 2 px from the press counts as a click; a release 3 px away does not, so the
        // count stays at 1.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_UP, 102);
        assertEquals(1, clicks[0]);
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_UP, 103);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void fixDeltaKeepsASmallerPictureInsideAndALargerOneOverTheEdges() {
        // Arguments are translation, view size and content size. Content 50 in a view of 100 must
        // keep its translation in 0..50, so −10 gives +10, 60 gives −10, and 20 gives 0. Content
        // 150 must keep it in −50..0, so 10 gives −10 and −60 gives +10.
        assertEquals(10f, view.computeFixDelta(-10, 100, 50), 0f);
        assertEquals(-10f, view.computeFixDelta(60, 100, 50), 0f);
        assertEquals(0f, view.computeFixDelta(20, 100, 50), 0f);
        assertEquals(-10f, view.computeFixDelta(10, 100, 150), 0f);
        assertEquals(10f, view.computeFixDelta(-60, 100, 150), 0f);
    }
}
