package com.midevex.photomagazinecover;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves and zooms the photo inside its frame through the ImageView's matrix: one finger drags it,
 * two fingers pinch to scale it about their midpoint. It takes the touches of the layer that lies
 * over the frame and consumes the whole gesture.
 */
public class FrameTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final View touchLayer;
    private final ImageView photo;
    private final float startScale;
    private final Matrix matrix = new Matrix();
    private final Matrix gestureStartMatrix = new Matrix();
    private final PointF gestureStart = new PointF();
    private final PointF pinchMiddle = new PointF();
    private float pinchStartDistance;
    private int mode = NONE;

    /**
     * startScale is the photo's scale when it is first moved, relative to filling the touch
     * layer's area, where the frame lies.
     */
    public FrameTouchListener(View touchLayer, ImageView photo, int startScale) {
        this.touchLayer = touchLayer;
        this.photo = photo;
        this.startScale = startScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                takeOverPhoto();
                gestureStartMatrix.set(matrix);
                gestureStart.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = distance(event);
                if (pinchStartDistance > 10f) {
                    gestureStartMatrix.set(matrix);
                    pinchMiddle.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(gestureStartMatrix);
                    matrix.postTranslate(event.getX() - gestureStart.x, event.getY() - gestureStart.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float scale = distance(event) / pinchStartDistance;
                    matrix.set(gestureStartMatrix);
                    matrix.postScale(scale, scale, pinchMiddle.x, pinchMiddle.y);
                }
                photo.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Switches the photo to matrix scaling. A photo not yet moved starts filling the touch layer's
     * area at startScale, as it was shown; one already moved keeps its place.
     */
    private void takeOverPhoto() {
        if (photo.getScaleType() == ImageView.ScaleType.MATRIX) {
            matrix.set(photo.getImageMatrix());
            return;
        }
        Drawable drawable = photo.getDrawable();
        RectF photoRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF frameRect = new RectF(0, 0, touchLayer.getWidth(), touchLayer.getHeight());
        matrix.setRectToRect(photoRect, frameRect, Matrix.ScaleToFit.FILL);
        matrix.postScale(startScale, startScale, frameRect.centerX(), frameRect.centerY());
        photo.setScaleType(ImageView.ScaleType.MATRIX);
        photo.setImageMatrix(matrix);
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
