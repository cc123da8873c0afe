/*
 * Shows a bitmap through one matrix that every change passes through. fitImage resets it to a
 * centred fill or inside scale, drags add translations, and pinches add scales about the fingers'
 * focus. The fit is redone when a bitmap is set, when the fit mode changes and when the view gets
 * its size, and it waits until both a bitmap and a size exist. A crop inverts the same matrix to
 * find the bitmap pixels under the view's frame. When a callback is set, it hears when a touch
 * sequence begins and ends.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap that one finger moves and two fingers zoom. Fill scales it to cover the whole
 * view, inside scales it to show all of it; either one centres it and stays the fit for the next
 * bitmap. The crop is the part of the bitmap the view shows.
 */
public class CropperImageView extends ImageView {

    /**
     * Told when a touch on the image begins and when the last finger lifts.
     */
    public interface GestureCallback {
        void onGestureStarted();

        void onGestureCompleted();
    }

    /**
     * The one transform from bitmap pixels to view pixels, read by both drawing and cropping, so
     * each change to it is followed by setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private boolean fill = true;
    private GestureCallback gestureCallback;
    private ScaleGestureDetector scaleDetector;
    /**
     * Last position of the dragging finger, so each move adds only the step since the previous
     * event.
     */
    private float lastX, lastY;

    public CropperImageView(Context context) {
        super(context);
        init(context);
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix
        // instead of scaling the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback callback) {
        gestureCallback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitImage();
    }

    public void applyFill() {
        fill = true;
        fitImage();
    }

    public void applyInside() {
        fill = false;
        fitImage();
    }

    /**
     * The bitmap's pixels that lie inside the view, cut from the bitmap at its own resolution;
     * null with no bitmap.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Example: a 400x300 bitmap filling a 300x300 view has scale 1 and a shift of -50,0, so
        // the inverse maps the view to 50,0 through 350,300 and the crop is the middle 300x300.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF shown = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(shown);
        Rect crop = new Rect(Math.round(shown.left), Math.round(shown.top), Math.round(shown.right), Math.round(shown.bottom));
        // intersect trims a frame that reaches past the bitmap's edges, as after zooming out, and
        // returns false when the view shows none of the bitmap.
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // Centres the bitmap at the fill or inside scale; waits for a size and a bitmap.
    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 400x300 bitmap in a 300x300 view gives scales 0.75 and 1. Fill takes 1 and
        // cuts off the sides; inside takes 0.75, draws 300x225 and shifts it 37.5 down.
        float scaleX = getWidth() / (float) bitmap.getWidth();
        float scaleY = getHeight() / (float) bitmap.getHeight();
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch is tracked even while the switch
        // below handles the same event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureCallback != null) {
                    gestureCallback.onGestureStarted();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the one that moves the image.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving is skipped while a pinch runs or while more than one finger is down, so
                // zooming does not also drag the image.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureCompleted();
                }
                break;
        }
        // Returning true for every event keeps the rest of the touch sequence coming to this view.
        return true;
    }
}
