/*
 * Drives the blend editor under Robolectric with native graphics, clicking, tapping and
 * dispatching touch events as a user would, then checking views, bitmaps, toasts and started
 * intents. Before each test a 300x200 red image is opened and relSave is waited on until it holds
 * its first layer. Each layer is a ViewGroup whose child 0 is the hidden full image and child 1
 * the blurred copy, which img(layer, child) reads. The static BlendActivity.selectedImageView is
 * cleared first because static fields outlive one activity instance. Helpers build multi-pointer
 * MotionEvents, run the main looper and sample bitmap centres.
 */
package com.belbenor.backgroundchanger;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.backgroundchanger.stickerview.StickerView;
import com.belbenor.backgroundchanger.utils.CompressImage;
import com.belbenor.backgroundchanger.utils.Constant;
import com.flask.colorpicker.ColorPickerView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The blend editor driven as a user would, and the rules its layers rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendActivityTest {
    private BlendActivity a;
    private RelativeLayout relSave;

    @Before
    public void setUp() throws Exception {
        // Without this reset a layer selected by an earlier test would still be the target of the
        // seekbars.
        BlendActivity.selectedImageView = null;
        Context c = RuntimeEnvironment.getApplication();
        // The Intent's data Uri points at this file; the 320x213 size checked later follows from
        // its 300x200 size.
        Uri in = TestSupport.writeImage(new File(c.getCacheDir(), "in.png"), 300, 200, Color.RED);
        a = Robolectric.buildActivity(BlendActivity.class, new Intent(c, BlendActivity.class).setData(in)).setup().get();
        relSave = v(R.id.relSave);
        // The first layer appears only after the looper has run, so nothing is touched until
        // relSave has exactly one child.
        TestSupport.idleUntil(() -> relSave.getChildCount() == 1);
        // Idling gives the views real sizes, which the taps and layer coordinates below depend on.
        layout();
    }

    @Test
    public void openAddsTheImageAsOneLayer() {
        ImageView full = img(0, 0), blur = img(0, 1);
        // Fitting 300x200 into 320 wide gives a scale of 320/300, so the height is 200 * 1.0667 =
        // 213.
        assertEquals(View.INVISIBLE, full.getVisibility());
        // 300x200 fitted into the 320x470 screen; blur radius = shorter side / 6
        assertEquals("320x213", size(bmp(full)));
        // The blur radius starts at 213 / 6, which integer division makes 35.
        assertEquals("35", blur.getContentDescription());
        assertEquals(125, blur.getImageAlpha());
        // The leftmost column is fully transparent because the blurred copy fades its edges.
        assertEquals(0, Color.alpha(bmp(blur).getPixel(0, 100)));
        assertEquals(View.VISIBLE, v(R.id.linearBlend).getVisibility());
        assertTrue(v(R.id.buttonBlend).isSelected());
    }

    @Test
    public void blurAndTransparencyWorkOnTheTouchedLayer() {
        SeekBar op = v(R.id.opacitySeekbar), border = v(R.id.borderSeekbar);
        op.setProgress(50);
        // Before any layer is touched, moving the bar only shows this toast and the bar stays
        // disabled.
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        assertFalse(op.isEnabled());
        View l = relSave.getChildAt(0);
        // Offsets 160 and 100 land near the middle of the 320x213 layer, which selects it.
        tap(relSave, l.getLeft() + 160, l.getTop() + 100);
        assertSame(bmp(img(0, 0)), BlendActivity.effectBitmap);
        assertTrue(op.isEnabled());
        assertEquals(35, op.getProgress()); // the bars show the touched layer's blur and alpha
        // The border bar shows its max minus the image alpha: 255 - 125 = 130.
        assertEquals(130, border.getProgress());
        op.setProgress(10);
        ImageView blur = img(0, 1);
        assertEquals("10", blur.getContentDescription());
        Bitmap b = bmp(blur);
        // With blur 10 the edge fades from 0 at x 0 to about half, 127, at x 5, and is opaque well
        // inside.
        assertEquals(0, Color.alpha(b.getPixel(0, 100)));
        assertEquals(127, Color.alpha(b.getPixel(5, 100)));
        assertEquals(255, Color.alpha(b.getPixel(160, 100)));
        border.setProgress(55);
        // Border progress 55 gives an image alpha of 255 - 55 = 200.
        assertEquals(200, blur.getImageAlpha());
    }

    @Test
    public void backgroundItemsAndGalleryPick() throws Exception {
        RecyclerView rv = open(R.id.buttonBG, R.id.recyclerBG);
        ImageView frame = v(R.id.frameImage);
        Object before = frame.getDrawable();
        tapItem(rv, 2);
        // The frame changes only after idling, so the wait runs until its drawable differs from
        // the one it had before.
        TestSupport.idleUntil(() -> frame.getDrawable() != null && frame.getDrawable() != before);
        Bitmap res = BitmapFactory.decodeResource(a.getResources(), a.bgImage[2]);
        // The centre pixel of the frame must match the centre of the resource behind list item 2.
        assertEquals(res.getPixel(res.getWidth() / 2, res.getHeight() / 2), centre(frame));
        // Item 0 is the gallery entry rather than a built-in background.
        tapItem(rv, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(6, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri blue = TestSupport.writeImage(new File(a.getCacheDir(), "bg.png"), 50, 50, Color.BLUE);
        // Returning a 50x50 blue picture as the pick result must make it the frame's background.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(blue));
        assertEquals(Color.BLUE, centre(frame));
    }

    @Test
    public void overlayItems() {
        RecyclerView rv = open(R.id.buttonOverlay, R.id.recyclerOverlay);
        ImageView ov = v(R.id.imageOverlay);
        tapItem(rv, 0);
        // Robolectric's drawable shadow records which resource each drawable was created from.
        assertEquals(R.drawable.o0, shadowOf(ov.getDrawable()).getCreatedFromResId());
        tapItem(rv, 3);
        assertEquals((int) a.overlayImage[3], shadowOf(ov.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stickerDialogTintsAndAddsADeletableSticker() {
        // List item 1 opens the sticker dialog for that sticker.
        tapItem(open(R.id.buttonSticker, R.id.recyclerSticker), 1);
        Dialog d = ShadowDialog.getLatestDialog();
        layout();
        ImageView main = d.findViewById(R.id.mainimage);
        // The untinted centre colour is kept to prove that removing the tint restores it.
        int plain = centre(main);
        pickWheelColour(d, 1, 0.5f); // the rim at hue 0: red
        assertEquals(Color.RED, centre(main));
        // The remove button drops the tint again.
        d.findViewById(R.id.imgremove).performClick();
        assertEquals(plain, centre(main));
        View p = d.findViewById(R.id.picker);
        tap(p, p.getWidth() * 1.5f / 11, p.getHeight() / 2f); // cell 1 of 11: #4C2B2B
        assertEquals(0xFF4C2B2B, centre(main));
        ((SeekBar) d.findViewById(R.id.seekbarbrightness)).setProgress(100);
        // Pressing OK closes the dialog and adds the sticker as the last child of captureLayout.
        d.findViewById(R.id.llokbutton).performClick();
        layout();
        assertFalse(d.isShowing());
        ViewGroup cap = v(R.id.captureLayout);
        StickerView sv = (StickerView) cap.getChildAt(cap.getChildCount() - 1);
        int px = draw(sv).getPixel(sv.getWidth() / 2, sv.getHeight() / 2);
        // The brightness bar set to 100 becomes the sticker's alpha, and the cell colour survives
        // within a small tolerance.
        assertEquals(100, Color.alpha(px), 1);
        assertEquals(0x4C, Color.red(px), 3);
        assertEquals(0x2B, Color.green(px), 3);
        int s = d.findViewById(R.id.imglayout).getWidth(); // delete handle: the frame's top-left corner
        // The frame of size s is centred in the StickerView, so (width - s) / 2 is its top-left
        // corner, where the delete handle sits.
        sv.dispatchTouchEvent(ev(ACTION_DOWN, (sv.getWidth() - s) / 2f, (sv.getHeight() - s) / 2f));
        // An index of -1 means the sticker was removed from captureLayout.
        assertEquals(-1, cap.indexOfChild(sv));
    }

    @Test
    public void textDialogAddsStyledText() {
        v(R.id.buttonText).performClick();
        layout();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.llokbutton).performClick();
        // Pressing OK with empty text only toasts and leaves the dialog open.
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        EditText t = d.findViewById(R.id.tatootext);
        t.setText("Hi");
        Typeface before = t.getTypeface();
        // Font item 1 must give the EditText a different Typeface object.
        tapItem(d.findViewById(R.id.recyclerFont), 1);
        assertNotSame(before, t.getTypeface());
        d.findViewById(R.id.textstypebold).performClick();
        assertTrue(t.getTypeface().isBold());
        ((SeekBar) d.findViewById(R.id.seekbarbrightness)).setProgress(40);
        // Size bar progress 40 becomes a text size of 40 px.
        assertEquals(40f, t.getTextSize(), 0.01f);
        int colour = pickWheelColour(d, 0.5f, 1); // the rim's bottom
        assertEquals(colour, t.getCurrentTextColor());
        ViewGroup cap = v(R.id.captureLayout);
        int n = cap.getChildCount();
        d.findViewById(R.id.llokbutton).performClick();
        layout();
        assertFalse(d.isShowing());
        // The new text sticker is the child added at the old child count.
        Bitmap b = draw((StickerView) cap.getChildAt(n));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // More than 20 pixels in the exact picked colour show the text was drawn in it.
        assertTrue(Arrays.stream(px).filter(p -> p == colour).count() > 20); // the text's pixels
    }

    @Test
    public void flipPanelsAndBack() {
        // setUp's load selected the first layer's blurred copy, so this is not null.
        ImageView sel = BlendActivity.selectedImageView;
        View flip = v(R.id.buttonFlip), bg = v(R.id.buttonBG), linearBG = v(R.id.linearBG);
        flip.performClick();
        // A flip mirrors the selected layer by 180 degrees about Y and closes the blend panel.
        assertEquals(180f, sel.getRotationY(), 0);
        assertEquals(View.GONE, v(R.id.linearBlend).getVisibility());
        flip.performClick();
        // The second flip may leave 360 rather than 0, so only the remainder is checked.
        assertEquals(0f, sel.getRotationY() % 360, 0);
        v(R.id.buttonBlend).performClick();
        bg.performClick();
        assertEquals(View.VISIBLE, linearBG.getVisibility());
        assertEquals(View.GONE, v(R.id.linearBlend).getVisibility());
        // Opening the background panel hides the blend panel and marks its button selected.
        assertTrue(bg.isSelected());
        bg.performClick();
        // A second click on the same button closes its panel again.
        assertEquals(View.GONE, linearBG.getVisibility());
        bg.performClick();
        // With a panel open, back only closes it and shows no dialog.
        a.onBackPressed();
        assertEquals(View.GONE, linearBG.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        // With no panel open, back asks before leaving, and the positive button finishes the
        // activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void photosArePickedCroppedAndAddedAsALayer() throws Exception {
        View l = relSave.getChildAt(0);
        tap(relSave, l.getLeft() + 160, l.getTop() + 100); // the red layer is the blur source
        v(R.id.buttonPhotos).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        // Request code 27 starts the photo picker; its result list under intent_path is then sent
        // to the crop screen.
        assertEquals(27, pick.requestCode);
        Uri src = TestSupport.writeImage(new File(a.getCacheDir(), "pick.png"), 100, 300, Color.BLUE);
        ArrayList<Uri> paths = new ArrayList<>(Collections.singletonList(src));
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(src, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, src));
        // The new layer appears after the looper runs, so the wait is for a second child.
        TestSupport.idleUntil(() -> relSave.getChildCount() == 2);
        assertEquals(Color.BLUE, centre(img(1, 0)));
        // The new layer's blurred copy becomes the selected view.
        assertSame(img(1, 1), BlendActivity.selectedImageView);
        SeekBar blur = (SeekBar) v(R.id.opacitySeekbar);
        // A 100x300 picture fitted into 320x470 scales by 470/300, so its width is the shorter
        // side.
        int side = bmp(img(1, 0)).getWidth(); // the shorter side
        // The blur bar's max is the shorter side / 3 and its start is the side / 6.
        assertEquals(side / 3 + "/" + side / 6, blur.getMax() + "/" + blur.getProgress());
        assertEquals(side / 6 + "", img(1, 1).getContentDescription());
        blur.setProgress(20); // no other layer's picture comes in
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        // The new layer's blurred copy still shows blue, not the red layer's picture.
        assertEquals(Color.BLUE, centre(img(1, 1)));
    }

    @Test
    public void saveWritesThePictureAndOpensTheSaveScreen() {
        View cap = v(R.id.captureLayout);
        assertTrue(cap.getWidth() > 0);
        // Saving writes the capture layout to a PNG in the app's save folder and starts
        // SaveActivity.
        v(R.id.imageSave).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("path");
        // Both extras carry the same file path.
        assertEquals(path, next.getStringExtra("imageUri"));
        assertEquals(Constant.getFilePath(a), new File(path).getParent());
        Bitmap png = BitmapFactory.decodeFile(path);
        assertEquals(cap.getWidth() + "x" + cap.getHeight(), size(png));
        // The file written must equal the bitmap kept in MyApplication.finalBitmap, pixel for
        // pixel.
        assertTrue(png.sameAs(MyApplication.finalBitmap));
        // An opaque corner shows the background was drawn under the layers.
        assertEquals(255, Color.alpha(png.getPixel(5, 5))); // the background was drawn
    }

    @Test
    public void resizeFitsInsideKeepingTheAspectRatio() {
        // 400x100 into 200x300 scales by min(0.5, 3) = 0.5, giving 200x50; the second case is the
        // same turned round.
        assertEquals("200x50", size(CompressImage.resize(Bitmap.createBitmap(400, 100, ARGB_8888), 200, 300)));
        assertEquals("50x200", size(CompressImage.resize(Bitmap.createBitmap(100, 400, ARGB_8888), 300, 200)));
    }

    @Test
    public void sideBlurFadesTheEdges() {
        Bitmap src = Bitmap.createBitmap(40, 30, ARGB_8888);
        src.eraseColor(0xC8FF0000); // alpha 200
        Bitmap b = CompressImage.sideBlur(src, 10);
        // Alpha 200 fades over radius 10: 0 at the edge, 100 at x 5, 60 at y 3, full 200 from x 10
        // inward.
        assertEquals(0, Color.alpha(b.getPixel(0, 15)));
        // Only alpha changes; the red colour channels stay as they were.
        assertEquals(0xFFFF0000, b.getPixel(5, 15) | 0xFF000000);
        assertEquals(100, Color.alpha(b.getPixel(5, 15)));
        assertEquals(60, Color.alpha(b.getPixel(20, 3)));
        assertEquals(200, Color.alpha(b.getPixel(10, 15)));
        assertEquals(0xC8FF0000, b.getPixel(20, 15));
        // The source bitmap is left unchanged.
        assertEquals(0xC8FF0000, src.getPixel(0, 15));
    }

    @Test
    public void dragAndPinchMoveScaleAndRotateTheLayer() {
        View l = relSave.getChildAt(0);
        float x = l.getLeft() + l.getWidth() / 2f, y = l.getTop() + l.getHeight() / 2f;
        relSave.dispatchTouchEvent(ev(ACTION_DOWN, x, y));
        // The two moves add up to the final offset, (50, 10), because finger positions are taken
        // in the parent's coordinates.
        relSave.dispatchTouchEvent(ev(ACTION_MOVE, x + 30, y + 20));
        relSave.dispatchTouchEvent(ev(ACTION_MOVE, x + 50, y + 10));
        relSave.dispatchTouchEvent(ev(ACTION_UP, x + 50, y + 10));
        assertEquals(50f, l.getTranslationX(), 0.01f);
        assertEquals(10f, l.getTranslationY(), 0.01f);
        x += 50;
        y += 10;
        relSave.dispatchTouchEvent(ev(ACTION_DOWN, x - 20, y));
        // POINTER_DOWN shifted by index 1 says the second finger went down, starting the pinch at
        // span 40.
        relSave.dispatchTouchEvent(ev(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y));
        relSave.dispatchTouchEvent(ev(ACTION_MOVE, x - 40, y, x + 40, y));
        // Spreading the fingers from 40 to 80 apart doubles the scale, with both fingers still
        // level.
        assertEquals(2f, l.getScaleX(), 0.01f);
        assertEquals(0f, l.getRotation(), 0.01f);
        relSave.dispatchTouchEvent(ev(ACTION_MOVE, x, y - 40, x, y + 40));
        assertEquals(2f, l.getScaleY(), 0.01f);
        // Turning the 80 px pair to vertical keeps scale 2 and adds 90 degrees.
        assertEquals(90f, l.getRotation(), 0.01f);
        // Two-finger moves never change the translation left by the drag.
        assertEquals(50f, l.getTranslationX(), 0.01f);
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private ImageView img(int layer, int child) {
        return (ImageView) ((ViewGroup) relSave.getChildAt(layer)).getChildAt(child);
    }

    // Clicks a panel button and returns the panel's laid-out list.
    private RecyclerView open(int button, int list) {
        v(button).performClick();
        layout();
        return v(list);
    }

    private static void layout() {
        // Running the main looper for 100 ms lets posted work such as layout, loading and dialogs
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // A touch event with one pointer per (x, y) pair.
    private static MotionEvent ev(int action, float... xy) {
        // Each pointer's id equals its index, so index 1 in an action is the second (x, y) pair.
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, unit precision and a
        // touchscreen source.
        return obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(ev(ACTION_DOWN, x, y));
        v.dispatchTouchEvent(ev(ACTION_UP, x, y));
        // Idling after the finger-up runs the posted click callbacks and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapItem(RecyclerView rv, int pos) {
        // The list must already be laid out, or no view is found for the position.
        View c = rv.getLayoutManager().findViewByPosition(pos);
        tap(rv, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f);
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    private static Bitmap bmp(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static int centre(ImageView v) {
        Bitmap b = bmp(v);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // Opens d's colour wheel, taps it at (fx, fy) of its size, presses OK; returns the colour.
    private static int pickWheelColour(Dialog d, float fx, float fy) {
        d.findViewById(R.id.imgtextcolor).performClick();
        layout();
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ColorPickerView w = (ColorPickerView) custom.getChildAt(0);
        // Scaling by size - 1 keeps a fraction of 1 on the wheel's last pixel rather than just
        // past it.
        tap(w, fx * (w.getWidth() - 1), fy * (w.getHeight() - 1));
        // The wheel's selected colour is read before OK closes its dialog.
        int colour = w.getSelectedColor();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return colour;
    }
}
