/*
 * Holds a bitmap, a matrix that maps bitmap pixels to view pixels, and a touch mode. The bitmap is
 * centred once both it and the view size are known. After that, dragging the bitmap posts
 * translations, and dragging the bottom-right handle posts scale and rotation about the bitmap's
 * centre. Drawing, hit tests and handle positions all use the same matrix, through corners, centre
 * and its inverse, so the frame and handles follow every change. The listener hears of delete
 * taps, of touches that bring the sticker forward, and of a first touch that should start editing.
 */
package com.belbenor.backgroundchanger.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay that draws one bitmap under a matrix. In edit mode it shows a frame with a
 * delete handle (top-left) and a scale/rotate handle (bottom-right). Touches outside the bitmap
 * and its handles fall through to the views beneath.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    /**
     * These limit the total scale, not a single step; scaleAndRotate clamps to them.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();
    /**
     * 12 dp; the touch area is 1.5 times this, for example 36 px at density 2.
     */
    private final float handleRadius;

    private Bitmap bitmap;
    /**
     * False until placeInCentre has run for the current bitmap. setBitmap resets it so that a new
     * bitmap is centred again.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = MODE_NONE;
    /**
     * The previous touch point in view coordinates; MOVE uses it for the drag delta, the distance
     * ratio and the angle.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.LTGRAY);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // setTranslate replaces the whole matrix, so a new bitmap starts unrotated at scale 1. If
        // the view has no size yet, the old matrix stays until onSizeChanged.
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Does nothing once the bitmap is placed, so later size changes keep the user's transform.
        placeInCentre();
    }

    // Centres the bitmap once, as soon as both the bitmap and the view size are known (whichever
    // comes last: setBitmap or onSizeChanged).
    private void placeInCentre() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 200x100 bitmap in a 1080x1920 view is translated to (440, 910).
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        placed = true;
    }

    // The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] centre() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        // The matrix may rotate, so the four mapped corners need not form an axis-aligned
        // rectangle; the frame is drawn as a path through them.
        framePath.reset();
        framePath.moveTo(p[0], p[1]);
        framePath.lineTo(p[2], p[3]);
        framePath.lineTo(p[4], p[5]);
        framePath.lineTo(p[6], p[7]);
        framePath.close();
        canvas.drawPath(framePath, framePaint);

        // The delete handle sits on the mapped top-left corner, with a white cross whose arms
        // reach 0.45 of the radius each way.
        canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
        float d = handleRadius * 0.45f;
        canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, crossPaint);
        canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, crossPaint);
        canvas.drawCircle(p[4], p[5], handleRadius, scalePaint);
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        // The hit radius is 1.5 times the drawn radius.
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse; in that case the point counts as outside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Tested in bitmap coordinates, so a rotated or scaled sticker is hit on its own area, not
        // on a bounding box.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no bitmap, every touch is left to the views beneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Handles react only in edit mode. Delete is checked first, so if a tiny sticker's
                // two handles overlap, delete wins.
                if (inEdit && onHandle(x, y, p[0], p[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // DOWN is consumed without setting a mode, so any moves that follow do
                    // nothing.
                    return true;
                }
                if (inEdit && onHandle(x, y, p[4], p[5])) {
                    mode = MODE_SCALE_ROTATE;
                } else if (insideBitmap(x, y)) {
                    mode = MODE_DRAG;
                    if (operationListener != null) {
                        // onTop is called before onEdit, and onEdit only when the sticker is not
                        // already in edit.
                        operationListener.onTop(this);
                        if (!inEdit) {
                            operationListener.onEdit(this);
                        }
                    }
                } else {
                    // Returning false on DOWN means this view receives no more events of that
                    // gesture, so the gesture reaches the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // The delta since the previous event is posted after the existing transform,
                    // so the sticker moves in view pixels whatever its rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    scaleAndRotate(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Updated after every handled event, so the next MOVE measures from here.
        lastX = x;
        lastY = y;
        return true;
    }

    // Scales and rotates about the bitmap's centre so that the handle follows the finger.
    private void scaleAndRotate(float x, float y) {
        // The centre is recomputed from the matrix at each step, so scaling and rotation pivot on
        // where the bitmap is now.
        float[] c = centre();
        double oldDist = Math.hypot(lastX - c[0], lastY - c[1]);
        double newDist = Math.hypot(x - c[0], y - c[1]);
        // Skips scaling when either point lies on the centre, which would divide by zero or
        // collapse the sticker.
        if (oldDist > 0 && newDist > 0) {
            float[] v = new float[9];
            matrix.getValues(v);
            // With uniform scale s and rotation a, MSCALE_X is s·cos a and MSKEW_Y is s·sin a, so
            // their hypot gives s.
            float current = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
            // For example, current 1.0 with the finger moving from 100 to 150 px from the centre
            // gives 1.5. At current 9.0 the same move clamps to 10, a step of 10/9.
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * (float) (newDist / oldDist)));
            float scale = target / current;
            matrix.postScale(scale, scale, c[0], c[1]);
        }
        // The rotation is the change in the finger's angle around the centre. Moving from directly
        // right of the centre to directly below it gives +90 degrees.
        double angle = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
        matrix.postRotate((float) Math.toDegrees(angle), c[0], c[1]);
    }
}
