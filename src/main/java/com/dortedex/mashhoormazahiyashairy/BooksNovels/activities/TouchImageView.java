/*
 * Zooms and pans its image by folding each gesture into one Matrix: the ScaleGestureDetector's
 * callback posts a scale about the pinch focus, a one-finger move posts a translation, and after
 * every event the matrix is set on the view. The first touch switches to the MATRIX scale type,
 * starting from the image matrix the layout produced. lastX and lastY keep the finger position
 * from the previous event, so each move adds only its own offset.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.activities;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public Matrix matrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale applies on top of everything done so far and keeps the focus point
                // fixed on screen; a factor of 1.1 around (200, 300) grows the image by 10% while
                // that point stays put.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // pinch zooms the page, a drag pans it
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // go on from the page as it is fitted
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on with the finger that stays
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        setImageMatrix(matrix);
        return true;
    }
}
