/*
 * Stand-in for pinch-to-zoom (com.bogdwellers.pinchtozoom), which no registry serves: a touch
 * listener for an ImageView that zooms with two fingers and pans with one, through the image matrix.
 */
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms an ImageView with a pinch and pans it with one finger by editing its image matrix; the
 * first touch on a view switches it to matrix scaling and makes its scale detector.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private final Context context;
    private ScaleGestureDetector scaleDetector;
    private ImageView image;
    private float lastX, lastY;

    public ImageMatrixTouchHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView))
            return false;
        if (image != view) {
            image = (ImageView) view;
            Matrix start = new Matrix(image.getImageMatrix());
            image.setScaleType(ImageView.ScaleType.MATRIX);
            image.setImageMatrix(start);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    Matrix matrix = new Matrix(image.getImageMatrix());
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    image.setImageMatrix(matrix);
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            Matrix matrix = new Matrix(image.getImageMatrix());
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            image.setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
