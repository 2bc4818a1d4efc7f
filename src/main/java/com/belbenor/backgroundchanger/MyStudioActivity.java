/*
 * Lists the image files in the folder given by Constant.getFilePath as a two-column grid, and lets
 * the user open, share or delete each one. It also shows banner and full-screen ads from whichever
 * network the shared settings pick. onCreate sets up the ads, the grid and the back button, but
 * the list itself is built in onResume through getImageData, so it is read from disk again each
 * time the screen returns to the front. The folder path is read once into filepath, and the
 * adapter and its holders join it with each listed file name to reach the file. Tapping an image
 * may first show a loaded interstitial, and then opens the viewer only when that ad closes.
 */
package com.belbenor.backgroundchanger;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.backgroundchanger.utils.Constant;
import com.belbenor.backgroundchanger.utils.SpacesItemDecoration;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyStudioActivity extends AppCompatActivity {

    /**
     * Created only by addBannnerAds. It is the only ad whose lifecycle onPause and onResume pass
     * on, and onDestroy destroys it.
     */
    com.google.android.gms.ads.AdView mAdView;
    AdView adView;
    /**
     * Loaded in onCreate when the Facebook network is chosen and shown from the image tap handler
     * once isAdLoaded reports true.
     */
    InterstitialAd interstitialAd;
    /**
     * Stays null unless AdMob ads were set up, which the tap handler checks before calling
     * isLoaded.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    RecyclerView recycleImages;
    LinearLayout linearAdsBanner;
    ImageView imageBack;
    TextView no_data;

    /**
     * Set in onCreate; loadImageList lists this folder and the adapter joins it with "/" and a
     * listed file name to reach each file.
     */
    String filepath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystudio);

        linearAdsBanner = findViewById(R.id.linearAds);

        // Ads are set up only when a connection exists and ads are switched on. ADS_TYPE then
        // picks the network, and any other value leaves the screen without ads. Each branch is
        // wrapped so that a failing ad setup is logged without stopping the screen from loading.
        if (Constant.isConnected(this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                try {
                    addBannnerAds();
                    loadFullScreenAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.ADS_TYPE.equals("facebook")) {
                try {
                    addFBBannnerAds();
                    loadFBFullscreenAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        recycleImages = findViewById(R.id.recycleImages);
        imageBack = findViewById(R.id.imageBack);
        no_data = findViewById(R.id.no_data);


        // Two columns; the decoration below spaces the cells by the _1sdp dimension converted to
        // pixels.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recycleImages.setLayoutManager(mLayoutManager);

        recycleImages.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen._1sdp)));
        filepath = Constant.getFilePath(getApplicationContext());

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyStudioActivity.this.finish();
            }
        });
    }

    void loadFBFullscreenAds() {
        // Loading starts now so the ad may be ready by the time the user taps an image.
        interstitialAd = new InterstitialAd(this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        interstitialAd.loadAd();
    }

    void loadFullScreenAds() {
        // The request carries a fixed location parsed from the latitude and longitude string
        // resources. A value that is not a number makes parseDouble throw NumberFormatException,
        // which the try in onCreate catches.
        Location loc = new Location("");
        loc.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
        loc.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .setLocation(loc)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    void addBannnerAds() {
        // The child-count check keeps a second banner out of the container if one is already
        // there.
        if (Constant.isConnected(this) && linearAdsBanner.getChildCount() <= 0) {
            Location loc = new Location("");
            loc.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
            loc.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));

            mAdView = new com.google.android.gms.ads.AdView(this);
            // SMART_BANNER lets the ad size itself to the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);

            AdRequest adRequest = new AdRequest.Builder()
                    .setLocation(loc)
                    .build();

            linearAdsBanner.addView(mAdView);
            mAdView.loadAd(adRequest);
        }
    }

    void addFBBannnerAds() {
        // Same guard as the AdMob banner, so the container holds at most one banner added here.
        if (Constant.isConnected(this) && linearAdsBanner.getChildCount() <= 0) {
            adView = new AdView(this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            linearAdsBanner.addView(adView);
            adView.loadAd();
        }
    }

    @Override
    public void onPause() {
        // Only the AdMob banner gets pause and resume calls; the Facebook views are only
        // destroyed.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is rebuilt here rather than in onCreate, so files added or removed while the
        // screen was hidden show up when it returns.
        getImageData();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Each ad field stays null when ads were off or the other network was chosen, hence the
        // checks before each destroy.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The empty-state view is shown when the folder exists and is empty, and hidden when it holds
     * files. A missing folder leaves it as it is, and the adapter then reports zero items.
     */
    private void getImageData() {

        // Each call to loadImageList lists the folder again, so the null check, the size check and
        // the adapter each get a fresh list.
        if (loadImageList() != null) {
            if (loadImageList().size() == 0) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
            }
        }

        // A new adapter replaces the current one on every refresh; when the folder is missing it
        // receives null.
        GalleyAdapter adapter = new GalleyAdapter(loadImageList());
        recycleImages.setAdapter(adapter);
    }

    private ArrayList<String> loadImageList() {
        // Gives bare file names, not full paths, in the order File.list returns them, which the
        // File API does not promise to be sorted. An existing empty folder gives an empty list,
        // while null marks a missing folder.
        File filehome = new File(filepath);
        if (filehome.exists()) {
            return new ArrayList<String>(Arrays.asList(filehome.list()));
        } else {
            return null;
        }
    }

    /**
     * Holds the list of file names and turns each one into an image cell. The names are resolved
     * against the activity's filepath, so the list and that folder must match.
     */
    private class GalleyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> filePathList;

        private GalleyAdapter(ArrayList<String> filePathList) {
            this.filePathList = filePathList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Every cell uses the same image_item layout, so the view type argument is not used.
            return new ImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {


            ImageHolder imageHolder = (ImageHolder) viewHolder;

            Glide.with(MyStudioActivity.this).load("file://" + filepath + "/" + filePathList.get(i)).into(imageHolder.img_display);
        }

        @Override
        public int getItemCount() {
            // the list is null when the studio folder does not exist yet
            return filePathList == null ? 0 : filePathList.size();
        }

        /**
         * Takes a full path, turns it into a content URI through the app's FileProvider authority
         * and opens the system chooser for an image send. FileProvider.getUriForFile throws
         * IllegalArgumentException for a file outside the paths the provider shares.
         */
        private void shareImg(String urlToImageView) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            File file = new File(urlToImageView);

            Uri uri = FileProvider.getUriForFile(MyStudioActivity.this, getString(R.string.file_provider_authority), file);

            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share image using"));
        }

        /**
         * The three buttons are wired once when the holder is created. Each click reads
         * getAdapterPosition at click time, so the handlers act on whichever file the cell shows
         * when it is tapped.
         */
        private class ImageHolder extends RecyclerView.ViewHolder {
            ImageView img_display, imgDelete, imgShare;

            private ImageHolder(final View itemView) {
                super(itemView);

                img_display = itemView.findViewById(R.id.imageView);
                imgDelete = itemView.findViewById(R.id.imgDelete);
                imgShare = itemView.findViewById(R.id.imgShare);

                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setCancelable(false) stops back and outside taps from closing the
                        // dialog, so only Yes or No closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyStudioActivity.this);
                        builder.setTitle("Delete image");
                        builder.setMessage("Are you sure you want to delete this image?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The file is picked by the cell's position at the moment Yes is
                                // tapped.
                                File file = new File(filepath + "/" + filePathList.get(getAdapterPosition()));
                                // The grid refresh and the message happen only when delete returns
                                // true; otherwise nothing changes on screen.
                                if (file.delete()) {
                                    getImageData();

                                    notifyDataSetChanged();
                                    Toast.makeText(MyStudioActivity.this, "Image deleted susccessfully", Toast.LENGTH_SHORT).show();


                                    // Scanning the removed path lets the media store update its
                                    // entry for it; the completion callback does nothing.
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {

                                        }
                                    });
                                }
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        builder.show();
                    }
                });

                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareImg(filepath + "/" + filePathList.get(getAdapterPosition()));
                    }
                });

                img_display.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same gating as onCreate. With ads on and the chosen network's
                        // interstitial loaded, the viewer opens only after the ad is closed. In
                        // every other case it opens at once.
                        if (Constant.isConnected(MyStudioActivity.this) && Constant.ADS_STATUS) {
                            if (Constant.ADS_TYPE.equals("admob")) {
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                    // The listener is attached right after show(), and only
                                    // onAdClosed opens the viewer.
                                    mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent intent = new Intent(MyStudioActivity.this, ViewImageActivity.class);
                                            // The viewer gets the bare name list under imageList
                                            // and the index under position; tapping the third cell
                                            // sends 2.
                                            intent.putExtra("imageList", filePathList);
                                            intent.putExtra("position", getAdapterPosition());
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(MyStudioActivity.this, ViewImageActivity.class);
                                    intent.putExtra("imageList", filePathList);
                                    intent.putExtra("position", getAdapterPosition());
                                    startActivity(intent);
                                }
                            } else if (Constant.ADS_TYPE.equals("facebook")) {
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    // Only onInterstitialDismissed acts, so an error or a click on
                                    // the ad opens no viewer by itself.
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            Intent intent = new Intent(MyStudioActivity.this, ViewImageActivity.class);
                                            intent.putExtra("imageList", filePathList);
                                            intent.putExtra("position", getAdapterPosition());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(MyStudioActivity.this, ViewImageActivity.class);
                                    intent.putExtra("imageList", filePathList);
                                    intent.putExtra("position", getAdapterPosition());
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(MyStudioActivity.this, ViewImageActivity.class);
                                intent.putExtra("imageList", filePathList);
                                intent.putExtra("position", getAdapterPosition());
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(MyStudioActivity.this, ViewImageActivity.class);
                            intent.putExtra("imageList", filePathList);
                            intent.putExtra("position", getAdapterPosition());
                            startActivity(intent);
                        }

                    }
                });

            }
        }
    }
}
