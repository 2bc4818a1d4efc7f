/*
 * Shows a finished image whose location comes in through the intent and offers back, home and
 * share actions for it. onCreate reads the extras, shows the image when imageUri is not empty, and
 * registers the activity as the click listener for all six controls; onClick then routes by view
 * id. Each share builds a content URI for the same file through the app's FileProvider, either for
 * the system chooser or for one fixed app package, with a toast when that package cannot take the
 * intent. A medium-rectangle ad from the configured network fills the ad container.
 */
package com.belbenor.backgroundchanger;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.belbenor.backgroundchanger.utils.Constant;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    com.google.android.gms.ads.AdView mAdView;
    AdView adView;
    ImageView iv_Final_Image, imageBack, imageHome;
    /**
     * Taken from the imageUri extra. It is parsed as a URI for the preview and passed to new File
     * for every share.
     */
    String compoundPath;
    String path;
    LinearLayout linearWhatsApp, linearFacebook, linearInsta, linearShare, linearAdsBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);

        linearAdsBanner = findViewById(R.id.linearAds);

        // Ads load only with a connection and ads switched on; an ADS_TYPE other than the two
        // names leaves the container empty, and a failing setup is logged.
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

        iv_Final_Image = findViewById(R.id.iv_Show_Image);

        compoundPath = getIntent().getStringExtra("imageUri");

        path = getIntent().getStringExtra("path");

        // A missing or empty extra leaves the preview blank, and the screen stays open.
        if (!TextUtils.isEmpty(compoundPath)) {
            iv_Final_Image.setImageURI(Uri.parse(compoundPath));
        }

        imageBack = findViewById(R.id.imageBack);
        imageBack.setOnClickListener(this);
        imageHome = findViewById(R.id.imageHome);
        imageHome.setOnClickListener(this);
        linearWhatsApp = findViewById(R.id.linearWhatsApp);
        linearWhatsApp.setOnClickListener(this);
        linearFacebook = findViewById(R.id.linearFacebook);
        linearFacebook.setOnClickListener(this);
        linearInsta = findViewById(R.id.linearInsta);
        linearInsta.setOnClickListener(this);
        linearShare = findViewById(R.id.linearShare);
        linearShare.setOnClickListener(this);

    }

    void addBannnerAds() {
        if (Constant.isConnected(this)) {
            Location loc = new Location("");
            // A latitude or longitude resource that is not a number makes parseDouble throw; the
            // try in onCreate catches it.
            loc.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
            loc.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));

            mAdView = new com.google.android.gms.ads.AdView(this);
            // MEDIUM_RECTANGLE requests the 300 by 250 ad size.
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);

            AdRequest adRequest = new AdRequest.Builder()
                    .setLocation(loc)
                    .build();

            linearAdsBanner.addView(mAdView);
            mAdView.loadAd(adRequest);
        }
    }

    void addFBBannnerAds() {
        if (Constant.isConnected(this)) {
            // Facebook's 250-high rectangle matches the AdMob medium rectangle, so the container
            // holds an ad of the same height for either network.
            adView = new AdView(this, Constant.ADS_FACEBOOK_RECTANGLE_BANNER_ID, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            linearAdsBanner.addView(adView);
            adView.loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the AdMob view gets resume and pause calls; the Facebook view is only destroyed in
        // onDestroy.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageBack:
                finish();
                break;
            case R.id.imageHome:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // The two flags clear the whole task before MainActivity starts, so pressing back
                // from the main screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.linearShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The content URI comes from FileProvider, and the grant flags let the app the
                // user picks open it.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(compoundPath)));
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
            case R.id.linearFacebook:
                Intent facebook = new Intent(Intent.ACTION_SEND);
                facebook.setType("image/*");
                facebook.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(compoundPath)));
                // setPackage pins the intent to one app. If that app is not installed,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                try {
                    facebook.setPackage("com.facebook.katana");
                    facebook.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(facebook);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.linearWhatsApp:
                Intent whatsapp = new Intent(Intent.ACTION_SEND);
                whatsapp.setType("image/*");
                whatsapp.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(compoundPath)));
                try {
                    // Only the read grant is added for a pinned target; the chooser share above
                    // grants write as well.
                    whatsapp.setPackage("com.whatsapp");
                    whatsapp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(whatsapp);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.linearInsta:
                Intent insta = new Intent(Intent.ACTION_SEND);
                insta.setType("image/*");
                insta.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(compoundPath)));
                try {
                    insta.setPackage("com.instagram.android");
                    insta.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(insta);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
