// Stand-in for QuadFlask's colour picker (com.flask.colorpicker, not served): a colour wheel of
// 36 hue sectors and `density` rings, white at the centre to full saturation at the rim. A touch
// picks the cell under the finger (nearest cell when outside the wheel), which gets a ring marker.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /** Both types draw the same wheel here. */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final int SECTORS = 36;
    private static final float STEP = 360f / SECTORS;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int density;
    private final OnColorSelectedListener listener;
    private int ring, sector, selectedColor;

    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.density = density;
        this.listener = listener;
        // the initial colour is kept exactly; the marker goes to its nearest cell
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        ring = Math.round(hsv[1] * (density - 1));
        sector = Math.round(hsv[0] / STEP) % SECTORS;
        selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int colorAt(int ring, int sector) {
        return Color.HSVToColor(new float[]{sector * STEP, ring / (density - 1f), 1});
    }

    private float ringWidth() {
        return Math.min(getWidth(), getHeight()) * 0.45f / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, w = ringWidth();
        paint.setStyle(Paint.Style.FILL);
        for (int r = density - 1; r >= 0; r--) {
            float radius = (r + 1) * w;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            for (int s = 0; s < SECTORS; s++) {
                paint.setColor(colorAt(r, s));
                canvas.drawArc(oval, s * STEP - STEP / 2, STEP, true, paint);
            }
        }
        double angle = Math.toRadians(sector * STEP);
        float d = ring == 0 ? 0 : (ring + 0.5f) * w;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w / 5);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(cx + d * (float) Math.cos(angle), cy + d * (float) Math.sin(angle), w / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        ring = Math.min(density - 1, (int) (Math.hypot(dx, dy) / ringWidth()));
        sector = (Math.round((float) Math.toDegrees(Math.atan2(dy, dx)) / STEP) + SECTORS) % SECTORS;
        int color = colorAt(ring, sector);
        invalidate();
        // reported on DOWN, then again only when the finger reaches another cell
        if (action == MotionEvent.ACTION_DOWN || color != selectedColor) {
            selectedColor = color;
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
        return true;
    }
}
