/*
 * Creates the single AppOpenManager in onCreate, before any activity starts, so its callbacks see
 * every activity of the process.
 */
package com.belbenor.backgroundchanger;

import android.app.Application;
import android.graphics.Bitmap;

public class MyApplication extends Application {

    /**
     * The last image the blend editor captured.
     */
    public static Bitmap finalBitmap;

    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
