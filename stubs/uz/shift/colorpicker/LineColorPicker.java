// Stand-in for the LineColorPicker library (uz.shift.colorpicker, not served): a row (or column)
// of colour cells; a tap selects the cell under the finger, which is then drawn full size.
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private final boolean vertical;
    private int[] colors = new int[0];
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // uz.shift.colorpicker.R carries the ids pinned in res/values/public.xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        int array = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
        if (array != 0) {
            colors = getResources().getIntArray(array);
        }
        vertical = a.getInt(R.styleable.LineColorPicker_orientation, 0) == 1;
        selected = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, -1);
        a.recycle();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Selects the cell of that colour, or none when it is not in the list; no callback. */
    public void setSelectedColor(int color) {
        selected = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (vertical ? getHeight() : getWidth()) / (float) colors.length;
        float thickness = vertical ? getWidth() : getHeight();
        for (int i = 0; i < colors.length; i++) {
            // unselected cells are inset; the selected one fills the whole thickness
            float inset = i == selected ? 0 : thickness / 5;
            paint.setColor(colors[i]);
            if (vertical) {
                canvas.drawRect(inset, i * cell, thickness - inset, (i + 1) * cell, paint);
            } else {
                canvas.drawRect(i * cell, inset, (i + 1) * cell, thickness - inset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX(), y = event.getY();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && colors.length > 0
                && x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
            int i = (int) ((vertical ? y / getHeight() : x / getWidth()) * colors.length);
            // a tap reports once: on DOWN, and on UP only when the finger ended on another cell
            if (action == MotionEvent.ACTION_DOWN || i != selected) {
                selected = i;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(colors[i]);
                }
            }
        }
        return true;
    }
}
