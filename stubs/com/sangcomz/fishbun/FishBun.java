// Stand-in for the FishBun image picker (not served): hands on to the system image picker.
// The builder itself; settings with no system equivalent are ignored.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class FishBun {
    private final Activity activity;
    private final Intent intent;

    private FishBun(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, PickerActivity.class);
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBun setImageAdapter(ImageAdapter adapter) {
        return this;
    }

    public FishBun setActionBarColor(int color, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public FishBun setAlbumThumbnailSize(int size) {
        return this;
    }

    public FishBun setMaxCount(int count) {
        intent.putExtra(PickerActivity.EXTRA_MAX, count);
        return this;
    }

    /**
     * The minimum is ignored, so the system picker lets the user confirm a single image even when
     * more are required, whereas FishBun enforces this count before returning.
     */
    public FishBun setMinCount(int count) {
        return this;
    }

    public FishBun setCamera(boolean camera) {
        return this;
    }

    public FishBun exceptGif(boolean exceptGif) {
        intent.putExtra(PickerActivity.EXTRA_EXCEPT_GIF, exceptGif);
        return this;
    }

    public FishBun setActionBarTitle(String title) {
        intent.putExtra(PickerActivity.EXTRA_TITLE, title);
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        intent.putExtra(PickerActivity.EXTRA_NOTHING, text);
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public void startAlbum() {
        activity.startActivityForResult(intent, 27);
    }
}
