/*
 * Runs the main menu screen: it sets up interstitial, banner and Unity ads and routes six menu
 * buttons through onClick. Eraser and Blend both open a single-image picker after setting isErase;
 * onActivityResult sends the picked image to UCrop, then reads isErase to open EraseActivity or
 * BlendActivity with the cropped Uri. My Studio depends on the write-storage permission, checked
 * in onClick and finished in onRequestPermissionsResult when granted. Banners are created only
 * when online and enabled in Constant, and are paused, resumed and destroyed with the activity.
 */
package com.belbenor.backgroundchanger;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbenor.backgroundchanger.utils.Constant;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Banner from the com.facebook.ads library; set only by addFBBannnerAds and still null
     * otherwise, which onDestroy checks.
     */
    AdView adView;
    LinearLayout linearAds;
    LinearLayout linearBlend;
    LinearLayout linearEraser;
    LinearLayout linearMoreApps;
    LinearLayout linearMyStudio;
    LinearLayout linearRateUs;
    LinearLayout linearShareApp;
    /**
     * Google Mobile Ads banner set only by addBannnerAds; onResume, onPause and onDestroy each
     * skip it while it is null.
     */
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Interstitial shared by the Blend, Eraser and My Studio buttons; they show it only when it is
     * already loaded, and its listener loads the next one.
     */
    InterstitialAd mInterstitialAd;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    /**
     * Placement id passed to both UnityAds.isReady and UnityAds.show.
     */
    private String surfacingId = "video";
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this value.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Written by the Blend (false) and Eraser (true) clicks and read after cropping; it starts as
     * true, so a crop result that arrives with neither click made in this instance opens the erase
     * screen.
     */
    boolean isErase = true;
    /**
     * Used in this class only for the stopVpn call when the user confirms exit.
     */
    SplashActivity splashActivity = new SplashActivity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // Ad-targeting location read from string resources; Double.parseDouble throws
        // NumberFormatException if either resource is not a number, which would abort onCreate.
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
        location.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));
        // Every method of this listener is empty, so Unity callbacks have no effect in this
        // activity.
        UnityAds.addListener(new UnityAdsListener());
        UnityAds.initialize(this, this.unityGameID, this.testMode);
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        // Only this first request adds a test device; the reload requests in the listener below do
        // not.
        AdRequest adRequest = new AdRequest.Builder().setLocation(location).addTestDevice("YOUR_TEST_DEVICE_ID").build();
        this.mInterstitialAd.loadAd(adRequest);
        // Reload the interstitial after a failure or once it has been closed
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failure starts another request at once, carrying the same location.
                MainActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().setLocation(location).build());
            }

            @Override
            public void onAdClosed() {
                MainActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().setLocation(location).build());
            }
        });
        // linearAds must be looked up before the banner methods run, because both add their view
        // to it.
        this.linearAds = findViewById(R.id.linearAds);
        // A banner is added only when online and ads are enabled; ADS_TYPE picks the network, and
        // any value other than "admob" or "facebook" adds no banner. Exceptions are printed and
        // swallowed so a banner failure cannot stop the buttons below from being wired.
        if (Constant.isConnected(this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                try {
                    addBannnerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.ADS_TYPE.equals("facebook")) {
                try {
                    addFBBannnerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every menu button shares this activity as its click listener, so onClick dispatches on
        // the view id.
        this.linearEraser = findViewById(R.id.linearEraser);
        this.linearEraser.setOnClickListener(this);
        this.linearBlend = findViewById(R.id.linearBlend);
        this.linearBlend.setOnClickListener(this);
        this.linearMyStudio = findViewById(R.id.linearMyStudio);
        this.linearMyStudio.setOnClickListener(this);
        this.linearShareApp = findViewById(R.id.linearShareApp);
        this.linearShareApp.setOnClickListener(this);
        this.linearRateUs = findViewById(R.id.linearRateUs);
        this.linearRateUs.setOnClickListener(this);
        this.linearMoreApps = findViewById(R.id.linearMoreApps);
        this.linearMoreApps.setOnClickListener(this);
    }

    /**
     * Builds a smart-size banner with the same resource location as onCreate; it checks
     * connectivity again itself, so it adds nothing when offline even if called directly.
     */
    void addBannnerAds() {
        if (Constant.isConnected(this)) {
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
            location.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));
            this.mAdView = new com.google.android.gms.ads.AdView(this);
            this.mAdView.setAdSize(AdSize.SMART_BANNER);
            this.mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);
            AdRequest adRequest = new AdRequest.Builder().setLocation(location).build();
            this.linearAds.addView(this.mAdView);
            // Keeps the banner at the bottom of the container.
            this.linearAds.setGravity(Gravity.BOTTOM);
            // The view is already in the container when loading starts, so a filled ad appears
            // without a further layout step.
            this.mAdView.loadAd(adRequest);
        }
    }

    /**
     * Adds a fixed 250-high rectangle banner. Only onDestroy handles this view; onResume and
     * onPause touch only the Google banner.
     */
    void addFBBannnerAds() {
        if (Constant.isConnected(this)) {
            this.adView = new AdView(this, Constant.ADS_FACEBOOK_RECTANGLE_BANNER_ID, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            this.linearAds.addView(this.adView);
            this.adView.loadAd();
        }
    }

    /**
     * Shows the Unity placement only if it is ready; otherwise it does nothing and requests no
     * load.
     */
    public void UnityInterstitialAd() {
        if (UnityAds.isReady(this.surfacingId)) {
            UnityAds.show(this, this.surfacingId);
        }
    }

    @Override
    public void onBackPressed() {
        // The Unity ad is attempted first, and the exit dialog is shown whether or not an ad
        // appeared.
        UnityInterstitialAd();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means only the two buttons can close the dialog, not back or an
        // outside tap.
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // On Yes the activity finishes first, then stopVpn is called on the splashActivity
                // field.
                MainActivity.this.finish();
                MainActivity.this.splashActivity.stopVpn();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Resumes after super and pauses before super, so the banner is active only while the activity
     * is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.mAdView != null) {
            this.mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (this.mAdView != null) {
            this.mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Both banners are destroyed before super, whichever of them was created.
     */
    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Unknown view ids fall to default and return with no effect. Both picker cases allow
        // exactly one image, offer the camera and exclude GIFs.
        switch (view.getId()) {
            default:
                return;
            case R.id.linearBlend:
                FishBun.with(this).setImageAdapter(new GlideAdapter()).setActionBarColor(ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorPrimary), true).setAlbumThumbnailSize(150).setMaxCount(1).setMinCount(1).setCamera(true).exceptGif(true).setActionBarTitle("Select Image").textOnImagesSelectionLimitReached("Limit Reached!").textOnNothingSelected("Nothing Selected").setReachLimitAutomaticClose(false).startAlbum();
                // isErase is set just after the picker starts; onActivityResult reads it only
                // after the picker and crop screens return.
                this.isErase = false;
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                    return;
                }
                return;
            case R.id.linearEraser:
                FishBun.with(this).setImageAdapter(new GlideAdapter()).setActionBarColor(ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorPrimary), true).setAlbumThumbnailSize(150).setMaxCount(1).setMinCount(1).setCamera(true).exceptGif(true).setActionBarTitle("Select Image").textOnImagesSelectionLimitReached("Limit Reached!").textOnNothingSelected("Nothing Selected").setReachLimitAutomaticClose(false).startAlbum();
                this.isErase = true;
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                    return;
                }
                return;
            case R.id.linearMoreApps:
                // Constant.isAvailable guards this link and the share intent, since startActivity
                // throws ActivityNotFoundException when no app can handle the intent.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.DEVELOPER_ACCOUNT_LINK));
                if (!Constant.isAvailable(viewIntent, this)) {
                    Toast.makeText(this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(viewIntent);
                    return;
                }
            case R.id.linearMyStudio:
                // Below API 23 storage permission is granted at install, so the studio opens at
                // once. From API 23 it opens here only if already granted; otherwise a request
                // starts and the callback opens it. The interstitial is shown in every branch.
                if (Build.VERSION.SDK_INT < 23) {
                    startActivity(new Intent(this, MyStudioActivity.class));
                } else if (checkAndRequestPermissions()) {
                    startActivity(new Intent(this, MyStudioActivity.class));
                }
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                    return;
                }
                return;
            case R.id.linearRateUs:
                // The store page depends on Constant.isSamsungApps; both URLs end with this app's
                // package name.
                String url = Constant.isSamsungApps(this) ? "http://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName() : "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            case R.id.linearShareApp:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app name followed by a store link built from the package
                // name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - Install from this link - https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                if (!Constant.isAvailable(sendIntent, this)) {
                    Toast.makeText(this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(sendIntent);
                    return;
                }
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. It returns true when already granted; otherwise it
     * starts the request and returns false, so the caller waits for onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("MainActivity", "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Only the first result is read, since one permission is requested. An empty
                // array, as when the request is interrupted, counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, MyStudioActivity.class));
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Picker result. Only the first returned URI is cropped, and data and its list are
            // used without a null check.
            case 27:
                if (resultCode == RESULT_OK) {
                    // The picked images arrive as a Uri list under the "intent_path" extra, and
                    // only its first entry is sent to the cropper.
                    ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
                    startCropActivity(this, path.get(0));
                    break;
                }
                break;
            // UCrop's result. Any other result, such as a cancel, does nothing.
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // The output Uri is the cache-file Uri that buildUri gave when the crop
                    // started.
                    Uri resultUri = UCrop.getOutput(data);
                    if (this.isErase) {
                        Intent intent = new Intent(getApplicationContext(), EraseActivity.class);
                        intent.setData(resultUri);
                        startActivity(intent);
                        break;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BlendActivity.class);
                        intent.setData(resultUri);
                        startActivity(intent);
                        break;
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // On a crop error the error's message is shown as a toast.
                    Throwable cropError = UCrop.getError(data);
                    Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }

        @Override
        public void onUnityAdsReady(String placementId) {
        }
    }

    /**
     * The cropped result is limited to 1080 by 1920 and keeps the source image's aspect ratio; the
     * Options object is passed on with its defaults.
     */
    public void startCropActivity(Activity context, Uri sourceUri) {
        int MAX_WIDTH = 1080;
        int MAX_HEIGHT = 1920;
        UCrop.Options options = new UCrop.Options();
        UCrop.of(sourceUri, buildUri()).withMaxResultSize(MAX_WIDTH, MAX_HEIGHT).useSourceImageAspectRatio().withOptions(options).start(context);
    }

    private Uri buildUri() {
        // Each call names a new file from the current time in milliseconds, so at 123 ms the file
        // is image-123.jpg in the app's cache directory.
        String name = String.format(Locale.getDefault(), "image-%d.jpg", System.currentTimeMillis());
        return Uri.fromFile(getCacheDir()).buildUpon().appendPath(name).build();
    }
}
