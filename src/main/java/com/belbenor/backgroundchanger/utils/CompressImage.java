package com.belbenor.backgroundchanger.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the blend editor.
 */
public class CompressImage {

    // Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Returns a copy whose sides fade out: each pixel's alpha is multiplied by min(1, d / radius),
     * d being its distance in pixels to the nearest edge.
     */
    public static Bitmap sideBlur(Bitmap bitmap, int radius) {
        int r = Math.max(1, radius);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int dy = Math.min(y, h - 1 - y);
            for (int x = 0; x < w; x++) {
                int d = Math.min(dy, Math.min(x, w - 1 - x));
                if (d < r) {
                    int i = y * w + x;
                    int alpha = (pixels[i] >>> 24) * d / r;
                    pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
