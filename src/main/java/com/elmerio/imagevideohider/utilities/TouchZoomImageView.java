/*
 * Feeds every touch to a pinch detector. Each scale step multiplies the current image matrix by
 * the step's factor around the fingers' focus point, and switches the view to matrix scaling.
 * Setting a new bitmap restores fit-center, so each new picture drops the zoom of the last one.
 */
package com.elmerio.imagevideohider.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is zoomed in and out by pinching; a new picture starts fitted again.
 */
public class TouchZoomImageView extends ImageView {

    private ScaleGestureDetector scaleDetector;

    public TouchZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Starting from the displayed matrix makes the steps compound, for example
                        // factors 2 then 1.5 give 3 times the starting scale.
                        Matrix matrix = new Matrix(getImageMatrix());
                        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        // Matrix scale type is what makes the view apply the matrix set on the
                        // next line.
                        setScaleType(ScaleType.MATRIX);
                        setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture after the first down.
        return true;
    }
}
