/*
 * Loads the image named by the intent's data Uri with Glide, scales it to fit the display and
 * keeps a mutable ARGB copy that a Canvas draws into. Touches on imageErase are mapped from view
 * to bitmap coordinates and stroked with a CLEAR paint, so erased areas become transparent in the
 * bitmap itself. Save writes that bitmap to a timestamped PNG in the studio folder and opens
 * SaveActivity with its path. The back icon and the back button both ask before finishing.
 */
package com.belbenor.backgroundchanger;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belbenor.backgroundchanger.utils.CompressImage;
import com.belbenor.backgroundchanger.utils.Constant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Erases parts of the opened image with the finger (erased pixels become transparent) and saves
 * the result as PNG.
 */
public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imageBack, imageSave, imageErase;
    // the mutable image being erased and a canvas drawing into it
    Bitmap bitmap;
    Canvas canvas;
    Paint erasePaint;
    // last touch point, in bitmap coordinates
    float lastX, lastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        imageBack = findViewById(R.id.imageBack);
        imageBack.setOnClickListener(this);
        imageSave = findViewById(R.id.imageSave);
        imageSave.setOnClickListener(this);
        imageErase = findViewById(R.id.imageErase);

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every covered pixel fully transparent whatever the paint's colour, so no
        // colour is set.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        // The width is in bitmap pixels, because the canvas draws into the bitmap; on screen the
        // stroke scales with the image matrix.
        erasePaint.setStrokeWidth(40);
        // The round cap makes the zero-length ACTION_DOWN point show as a dot, and the round join
        // smooths the corners between MOVE segments.
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display size bounds the bitmap. For example, a 3000x2000 image on a 1080x2280
        // display gets scale min(0.36, 1.14) = 0.36 and becomes 1080x720.
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;

        Glide.with(this).asBitmap().load(getIntent().getData())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Canvas needs a mutable bitmap, which copy with true gives, and ARGB_8888
                        // stores the alpha that erasing writes.
                        bitmap = CompressImage.resize(resource, width, height).copy(Bitmap.Config.ARGB_8888, true);
                        // a JPEG (the crop's output) decodes without alpha: erased pixels must become transparent
                        bitmap.setHasAlpha(true);
                        // screen density, so the drawable's size equals the bitmap's size and the
                        // image matrix maps straight to bitmap pixels
                        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
                        // canvas stays null until this point, so onTouch ignores touches made
                        // before the image arrives.
                        canvas = new Canvas(bitmap);
                        imageErase.setImageBitmap(bitmap);
                    }
                });

        imageErase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canvas == null) {
                    // Returning false leaves the touch unconsumed while the image is still
                    // loading.
                    return false;
                }
                // view point -> bitmap point through the inverse of the image matrix
                float[] p = {event.getX() - imageErase.getPaddingLeft(), event.getY() - imageErase.getPaddingTop()};
                // Padding is subtracted first because the image matrix works in the content area.
                // If that matrix scales by 0.5, content point (100, 200) becomes bitmap point
                // (200, 400).
                Matrix inverse = new Matrix();
                imageErase.getImageMatrix().invert(inverse);
                inverse.mapPoints(p);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN erases a dot, so a tap works; MOVE joins to the previous point, so
                        // fast swipes leave no gaps between samples.
                        canvas.drawPoint(p[0], p[1], erasePaint);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        canvas.drawLine(lastX, lastY, p[0], p[1], erasePaint);
                        break;
                }
                // Stored for every action, so the first MOVE after DOWN starts its line at the
                // DOWN point.
                lastX = p[0];
                lastY = p[1];
                // The bitmap changed in place, so a redraw is requested instead of setting the
                // bitmap again.
                imageErase.invalidate();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageBack) {
            showBackDialog();
        } else if (v.getId() == R.id.imageSave && bitmap != null) {
            String imagePath = saveImage().getAbsolutePath();
            Intent i = new Intent(EraseActivity.this, SaveActivity.class);
            i.putExtra("imageUri", imagePath);
            i.putExtra("path", imagePath);
            startActivity(i);
        }
    }

    // writes the erased bitmap as PNG (keeping transparency) into the studio folder
    private File saveImage() {
        // The millisecond timestamp keeps file names distinct between saves.
        File file = new File(Constant.getFilePath(this), "Image" + Calendar.getInstance().getTimeInMillis() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The scan registers the new file with the media store; the completion callback is
            // empty.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            // On an exception the error is only printed, and the File is still returned, so the
            // caller gets a path either way.
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        // The back button goes through the same confirmation as the back icon.
        showBackDialog();
    }

    void showBackDialog() {
        // Not cancelable, so the dialog closes only through Yes or No.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        EraseActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
