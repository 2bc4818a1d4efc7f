package com.belbenor.backgroundchanger.view.blend;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbenor.backgroundchanger.BlendActivity;

/**
 * Touch listener of a blend layer (child 0 = hidden full image, child 1 = blurred copy). A touch
 * selects the layer, one finger drags it, two fingers scale and rotate it. Finger positions are
 * taken in the parent's coordinates, so moving the layer does not feed back into the gesture.
 */
public class MultiTouchListener1 implements View.OnTouchListener {

    private float[] last;
    private float startSpan, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select((ViewGroup) view);
                last = point(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startPinch(view, event, 0, 1);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the fingers left carry on from where they are
                int up = event.getActionIndex();
                if (event.getPointerCount() == 2) {
                    last = point(view, event, 1 - up);
                } else if (up < 2) {
                    startPinch(view, event, up == 0 ? 1 : 0, 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float[] p = point(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - last[0]);
                    view.setTranslationY(view.getTranslationY() + p[1] - last[1]);
                    last = p;
                } else {
                    float[] a = point(view, event, 0), b = point(view, event, 1);
                    float scale = Math.max(0.1f, Math.min(10f, startScale * span(a, b) / startSpan));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(a, b) - startAngle);
                }
                break;
        }
        return true;
    }

    // Makes this layer the one the blend seekbars work on.
    private static void select(ViewGroup layer) {
        ImageView full = (ImageView) layer.getChildAt(0);
        ImageView blurred = (ImageView) layer.getChildAt(1);
        BlendActivity.selectedImageView = blurred;
        BlendActivity.effectBitmap = ((BitmapDrawable) full.getDrawable()).getBitmap();
        BlendActivity.opacitySeekbar.setEnabled(true);
        BlendActivity.opacitySeekbar.setProgress(Integer.parseInt(blurred.getContentDescription().toString()));
        BlendActivity.borderSeekbar.setProgress(BlendActivity.borderSeekbar.getMax() - blurred.getImageAlpha());
    }

    private void startPinch(View view, MotionEvent event, int i, int j) {
        float[] a = point(view, event, i), b = point(view, event, j);
        startSpan = Math.max(1f, span(a, b));
        startAngle = angle(a, b);
        startScale = view.getScaleX();
        startRotation = view.getRotation();
    }

    // Position of pointer i in the parent's coordinates.
    private static float[] point(View view, MotionEvent event, int i) {
        float[] p = {event.getX(i), event.getY(i)};
        view.getMatrix().mapPoints(p);
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }

    private static float span(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
