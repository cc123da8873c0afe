/*
 * Turns two-finger touch input into a rotation angle in degrees and reports it to an
 * OnRotateListener on every move. The first finger down and the next finger down form the tracked
 * pair, and their positions when the second finger lands form the baseline. Each move measures how
 * far the line between the two fingers has turned from that baseline, so the angle is the total
 * turn since the second finger touched, not a step since the last event.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import android.view.MotionEvent;

public class RotationGestureDetector {

    private int firstPointerId = -1;
    private int secondPointerId = -1;

    private float prevX1;
    private float prevY1;
    private float prevX2;
    private float prevY2;
    private OnRotateListener listener;

    private float angle;

    public RotationGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the direction of each line from its start point to its end point and returns the
     * difference, brought from Java's sign-keeping remainder into -180..180. For example, if the
     * second finger starts 10 px right of the first and moves to 10 px below it, the result is 0 -
     * 90 = -90. A difference of 350 would become -10.
     */
    private float calculateAngle(float sx1, float sy1, float ex1, float ey1, float sx2, float sy2, float ex2, float ey2) {
        float angle1 = (float) Math.atan2(sy1 - ey1, sx1 - ex1);
        float angle2 = (float) Math.atan2(sy2 - ey2, sx2 - ex2);
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180) angle += 360;
        if (angle > 180) angle -= 360;
        return angle;
    }

    public float getAngle() {
        return angle;
    }

    public boolean handleTouch(MotionEvent event) {


        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moves made before a second finger lands, or after it lifts, change nothing.
                if (firstPointerId != -1 && secondPointerId != -1) {
                    int pointerIndex1 = event.findPointerIndex(firstPointerId);
                    int pointerIndex2 = event.findPointerIndex(secondPointerId);

                    int nbPointers = event.getPointerCount();
                    // Skips the event when findPointerIndex returns -1 because a tracked id is
                    // absent from it.
                    if (pointerIndex1 < 0 || pointerIndex1 >= nbPointers || pointerIndex2 < 0 || pointerIndex2 >= nbPointers) {
                        break;
                    }

                    int endX1Index = event.findPointerIndex(firstPointerId);
                    float newX1 = event.getX(endX1Index);
                    float newY1 = event.getY(endX1Index);

                    int endX2Index = event.findPointerIndex(secondPointerId);
                    float newX2 = event.getX(endX2Index);
                    float newY2 = event.getY(endX2Index);

                    angle = calculateAngle(prevX2, prevY2, prevX1, prevY1, newX2, newY2, newX1, newY1);
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = -1;
                secondPointerId = -1;
                break;
            // Another finger replaces the second tracked id and resets the baseline to the current
            // positions.
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());

                int pointerIndex1 = event.findPointerIndex(firstPointerId);
                int pointerIndex2 = event.findPointerIndex(secondPointerId);

                int nbPointers = event.getPointerCount();
                if (pointerIndex1 < 0 || pointerIndex1 >= nbPointers || pointerIndex2 < 0 || pointerIndex2 >= nbPointers) {
                    break;
                }

                prevX1 = event.getX(pointerIndex1);
                prevY1 = event.getY(pointerIndex1);

                prevX2 = event.getX(pointerIndex2);
                prevY2 = event.getY(pointerIndex2);

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Clears the second id whichever non-final finger lifted, so rotation stops until
                // another finger lands.
                secondPointerId = -1;

                break;
        }

        // Always reports the event as handled.
        return true;
    }

    public interface OnRotateListener {
        void onRotate(RotationGestureDetector detector);
    }

}
