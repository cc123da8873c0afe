/*
 * Keeps one matrix that maps the bitmap onto the layer. Placement sets it once, a drag adds
 * translations, and the turn handle rebuilds it from a copy taken at touch-down. Handle positions,
 * hit tests and the frame are all worked out from the bitmap's four corners under that matrix, so
 * they follow every scale and turn. A touch-down picks the mode by testing, in order, the delete
 * handle, the turn handle and the bitmap itself; moves then act by that mode until the finger
 * lifts.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on a layer it fills: a bitmap that one finger drags, that the handle on its
 * bottom-right corner scales and turns about its centre, and that the handle on its top-left
 * corner deletes. The handles and a frame show only in edit mode. A touch on the bitmap makes it
 * the edited sticker and brings it to the top; touches elsewhere go on to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView view);

        void onTop(StickerView view);
    }

    /**
     * The current gesture's action, set at touch-down and cleared on up or cancel.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private final boolean fitOnPlace;
    private final Matrix matrix = new Matrix();
    /**
     * Matrix at the start of a turn; each move starts over from it, so scale and angle do not
     * build up across events.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn handle radius of 12 density-independent pixels; the frame stroke is a sixth of it and
     * the touch area is twice it.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * Set once the bitmap is centred, so later size changes keep the user's moves; setBitmap
     * clears it so a new bitmap is centred again.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startAngle;

    /**
     * A sticker whose bitmap is first shown with its longer side half the layer's width.
     */
    public StickerView(Context context) {
        this(context, true);
    }

    /**
     * fitOnPlace false shows the bitmap at its own size, for bitmaps already made at screen size
     * such as rendered text.
     */
    public StickerView(Context context, boolean fitOnPlace) {
        super(context);
        this.fitOnPlace = fitOnPlace;
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 6);
        deletePaint.setColor(Color.RED);
        turnPaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    // Centres the bitmap once the layer has a size.
    private void place() {
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // Example: a 600x400 bitmap on a 1080-wide layer gets scale 1080/2/600 = 0.9 and shows as
        // 540x360 in the middle.
        float scale = fitOnPlace ? getWidth() / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()) : 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    // The bitmap's corners on the layer: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first, closing the frame; after a
                // turn the sides are slanted lines rather than an upright rectangle.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, turnPaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The touch area is twice the drawn handle, about a fingertip.
        return Math.hypot(x - px, y - py) <= handleRadius * 2;
    }

    /**
     * Maps the touch back into bitmap pixels, so the test follows scaling and turning rather than
     * a bounding box.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        // Opposite corners, top-left and bottom-right, have the bitmap's centre as their midpoint
        // under any scale, turn or shift.
        float centerX = (c[0] + c[4]) / 2, centerY = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so when a small sticker's handles overlap, a
                // touch there deletes it.
                if (inEdit && near(x, y, c[0], c[1])) {
                    mode = NONE;
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = TURN;
                    startMatrix.set(matrix);
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    return true;
                }
                // Returning false for a touch off the bitmap lets it fall to the views below, and
                // this view gets no more events from that gesture.
                if (!onBitmap(x, y)) {
                    return false;
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                // Both calls come on every touch of the bitmap, even when it is already the edited
                // sticker on top.
                operationListener.onEdit(this);
                operationListener.onTop(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == TURN && startDistance > 0) {
                    // Scaling and turning about the centre leave the centre where it was.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    // Example: grabbing 100 px from the centre at 45 degrees and moving to 150 px
                    // at 90 degrees gives scale 1.5 and a 45-degree turn. The startDistance check
                    // keeps a touch-down right on the centre from dividing by zero.
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angle, centerX, centerY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }
}
