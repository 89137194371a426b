/*
 * Draws everything through one Matrix. That matrix is set to centre the bitmap when the view is
 * sized, and after that only touch changes it. begin starts a gesture: it copies the matrix and
 * records the starting midpoint and, for two fingers, their distance and angle. Each move rebuilds
 * the matrix from that copy, so it applies the whole change since the gesture began rather than
 * adding small steps. When the finger count changes, begin runs again, so the next gesture starts
 * from where the last one left the bitmap.
 */
package com.zaltato.genderfaceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * One layer of the editor. It draws its bitmap, centred at first; while enabled, one finger on the
 * bitmap drags it and two fingers scale it and turn it about their midpoint.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * Gesture start values written by begin: the midpoint of the fingers, and for two fingers
     * their distance in pixels and their angle in degrees.
     */
    private float startX, startY, startDistance, startAngle;
    /**
     * pinch records whether the current gesture began with two or more fingers. restart makes the
     * next move begin a fresh gesture instead of applying one.
     */
    private boolean pinch, restart;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Any drag or turn is reset whenever the view changes size. For example, a 200x100 bitmap
        // in a 1080x800 view is placed at (440, 350).
        matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to views beneath.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch beside the bitmap goes on to the layers below.
                Matrix inverse = new Matrix();
                // Maps the touch back into bitmap pixels. If the matrix cannot be inverted,
                // inverse stays the identity and the raw view coordinates are tested instead.
                matrix.invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                // The bounds are half-open: x equal to the bitmap width counts as outside.
                if (point[0] < 0 || point[1] < 0
                        || point[0] >= bitmap.getWidth() || point[1] >= bitmap.getHeight()) {
                    return false;
                }
                begin(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                begin(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event, so start again from the next move.
                restart = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (restart) {
                    restart = false;
                    // The begin on the move after a lift sees only the fingers still down. The
                    // drag then carries on from the remaining finger without the midpoint jumping.
                    begin(event);
                    break;
                }
                matrix.set(savedMatrix);
                // The pointer count check keeps getX(1) from being read when a two-finger gesture
                // has dropped to one finger before restart was handled.
                if (pinch && event.getPointerCount() > 1) {
                    // For example, fingers that start 200 px apart and move to 300 px apart give a
                    // scale of 1.5. Scaling and turning pivot on the starting midpoint, and the
                    // translate below then carries that point to the current midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, startX, startY);
                    matrix.postRotate(angle(event) - startAngle, startX, startY);
                }
                matrix.postTranslate(midX(event) - startX, midY(event) - startY);
                invalidate();
                break;
        }
        // Once a touch is accepted, every later action returns true, including ones this switch
        // ignores, so the view keeps getting the rest of the gesture.
        return true;
    }

    private void begin(MotionEvent event) {
        savedMatrix.set(matrix);
        startX = midX(event);
        startY = midY(event);
        // pinch stays fixed for the gesture. A third finger re-begins, but only the pointers at
        // index 0 and 1 are ever measured.
        pinch = event.getPointerCount() > 1;
        if (pinch) {
            startDistance = distance(event);
            startAngle = angle(event);
        }
    }

    private static float midX(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
    }

    private static float midY(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The result is in degrees from -180 to 180. A turn across that edge still works: going
        // from 170 to -170 gives -340, and postRotate(-340) is the same turn as +20.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
