/*
 * Draws its text centred in the view with a 24sp anti-aliased paint. While inEdit is set, it also
 * strokes a light grey rectangle around the measured text. Both setters invalidate, so a change
 * shows on the next draw.
 */
package com.belbenor.backgroundchanger.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/** A text bubble sticker: draws its text centred, with a frame around it while in edit. */
public class BubbleTextView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean inEdit;

    public BubbleTextView(Context context) {
        super(context);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.LTGRAY);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average puts the middle of
        // the glyphs on cy. For example, ascent -56 and descent 14 give a baseline of cy + 21.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, cx, baseline, textPaint);
        if (inEdit) {
            // The frame fits the text's width and its ascent-to-descent height, padded on every
            // side by twice the stroke width.
            float half = textPaint.measureText(text) / 2, pad = framePaint.getStrokeWidth() * 2;
            canvas.drawRect(cx - half - pad, baseline + fm.ascent - pad, cx + half + pad,
                    baseline + fm.descent + pad, framePaint);
        }
    }
}
