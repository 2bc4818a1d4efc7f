package com.belbenor.backgroundchanger.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.belbenor.backgroundchanger.R;

import java.io.File;

/**
 * App-wide settings: ad switches and unit ids, store links, and the studio folder.
 */
public class Constant {

    public static final boolean ADS_STATUS = true;
    // "admob" or "facebook"
    public static final String ADS_TYPE = "admob";

    public static final String ADS_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADS_ADMOB_FULLSCREEN_ID = "YOUR_ADMOB_FULLSCREEN_ID";
    public static final String ADS_ADMOB_APP_OPEN_ID = "YOUR_ADMOB_APP_OPEN_ID";
    public static final String ADS_FACEBOOK_BANNER_ID = "YOUR_FACEBOOK_BANNER_ID";
    public static final String ADS_FACEBOOK_RECTANGLE_BANNER_ID = "YOUR_FACEBOOK_RECTANGLE_BANNER_ID";
    public static final String ADS_FACEBOOK_FULLSCREEN_ID = "YOUR_FACEBOOK_FULLSCREEN_ID";

    public static final String DEVELOPER_ACCOUNT_LINK = "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_NAME";

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // true when some installed activity can handle the intent
    public static boolean isAvailable(Intent intent, Context context) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    // true when the app was installed from the Samsung store
    public static boolean isSamsungApps(Context context) {
        return "com.sec.android.app.samsungapps".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * The studio folder where edited images are saved, on external storage and named after the
     * app. It is created when missing.
     */
    public static String getFilePath(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
