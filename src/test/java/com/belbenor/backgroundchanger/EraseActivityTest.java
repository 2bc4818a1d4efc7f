/*
 * Opens the eraser on a 100x50 red JPEG and checks that one finger stroke clears the pixels along
 * its path while the rest keeps the opened colour. Saving must write one file and start
 * SaveActivity with its absolute path in both extras. The exit question must appear for both the
 * back key and the back button, with cancel keeping the activity and OK finishing it.
 */
package com.belbenor.backgroundchanger;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenor.backgroundchanger.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {
    static final int RED = 0xFFCC2020;

    // opens EraseActivity on a 100x50 red JPEG (no alpha, as the crop hands over), and waits for the image
    private EraseActivity open() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent i = new Intent(c, EraseActivity.class)
                .setData(TestSupport.writeImage(new File(c.getCacheDir(), "crop.jpg"), 100, 50, RED));
        EraseActivity a = Robolectric.buildActivity(EraseActivity.class, i).setup().get();
        // The picture shows only after the looper has run, so the wait ends once the view has a
        // drawable.
        TestSupport.idleUntil(() -> a.imageErase.getDrawable() != null);
        return a;
    }

    private static void touch(ImageView v, int action, float[] p, int k) {
        // A single-pointer event with zero times and meta state; it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, p[k], p[k + 1], 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void strokeErasesAndSaveHandsTheFileToSaveActivity() throws Exception {
        EraseActivity a = open();
        ImageView v = a.imageErase;
        Bitmap shown = a.bitmap;
        int w = shown.getWidth(), h = shown.getHeight();
        // bitmap points -> view points through the image matrix
        float[] pts = {w * 0.25f, h / 2f, w / 2f, h / 2f, w * 0.75f, h / 2f};
        // The image matrix maps bitmap points into the view's content area, so the padding is
        // added after it.
        v.getImageMatrix().mapPoints(pts);
        for (int k = 0; k < pts.length; k += 2) {
            pts[k] += v.getPaddingLeft();
            pts[k + 1] += v.getPaddingTop();
        }
        touch(v, MotionEvent.ACTION_DOWN, pts, 0);
        touch(v, MotionEvent.ACTION_MOVE, pts, 2);
        touch(v, MotionEvent.ACTION_MOVE, pts, 4);
        touch(v, MotionEvent.ACTION_UP, pts, 4);
        a.imageSave.performClick();

        // Exactly one file is expected, so the save folder must hold nothing else when the test
        // starts.
        File[] saved = new File(Constant.getFilePath(a)).listFiles();
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(w, out.getWidth());
        for (float f : new float[]{0.25f, 0.4f, 0.5f, 0.6f, 0.75f}) {
            // Points between the touched ones are cleared too, so the stroke is a continuous line,
            // not separate dots.
            assertEquals(0, Color.alpha(out.getPixel((int) (w * f), h / 2)));
        }
        // away from the stroke: the opened image's colour, opaque
        int opened = BitmapFactory.decodeFile(new File(a.getCacheDir(), "crop.jpg").getPath()).getPixel(50, 25);
        // These sample points lie two or three pixels inside each edge, away from the stroke.
        for (int[] p : new int[][]{{2, 2}, {w / 2, 2}, {w / 2, h - 3}, {2, h / 2}, {w - 3, h / 2}}) {
            assertEquals(opened, out.getPixel(p[0], p[1]));
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("imageUri"));
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("path"));
    }

    private static void assertExitDialog() {
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Are you sure you want to exit?", msg.getText().toString());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        EraseActivity a = open();
        // Both the key down and the key up are sent, as a real back press would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertExitDialog();
        TestSupport.clickDialogButton(BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        a.imageBack.performClick();
        assertExitDialog();
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
