// Stand-in for TouchImageView (com.ortiz.touchview): an ImageView that a double tap zooms to 2x
// around the tapped point and a second double tap restores. No pinch or pan.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    private final GestureDetector detector;
    private ScaleType unzoomedScaleType;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Unlike the library's TouchImageView, which animates its double-tap zoom, this stub jumps
     * straight to 2x about the tapped point and straight back.
     */
    private void toggleZoom(float x, float y) {
        if (unzoomedScaleType == null) {
            unzoomedScaleType = getScaleType();
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(2f, 2f, x, y);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        } else {
            setScaleType(unzoomedScaleType);
            unzoomedScaleType = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
