/*
 * Runs the blend editor screen, where the user stacks photo layers over a chosen background and
 * overlay. Each photo is picked, cropped and scaled to the screen, then added to relSave in its
 * own wrapper: a hidden copy with a half-transparent copy from CompressImage.sideBlur on top.
 * Stickers and text are prepared in a dialog, drawn to a bitmap, and added to captureLayout as
 * StickerViews tracked in mViews, with one of them in edit mode at a time. The panel buttons
 * toggle four tool panels, and two seek bars change whichever layer selectedImageView points to.
 * Saving draws captureLayout to a PNG, may show an interstitial ad, and then opens SaveActivity
 * with the file path.
 */
package com.belbenor.backgroundchanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.backgroundchanger.adapter.BGAdapter;
import com.belbenor.backgroundchanger.adapter.OverlayAdapter;
import com.belbenor.backgroundchanger.adapter.StickerAdapter;
import com.belbenor.backgroundchanger.stickerview.BubbleInputDialog;
import com.belbenor.backgroundchanger.stickerview.BubbleTextView;
import com.belbenor.backgroundchanger.stickerview.StickerView;
import com.belbenor.backgroundchanger.utils.CompressImage;
import com.belbenor.backgroundchanger.utils.Constant;
import com.belbenor.backgroundchanger.utils.RecyclerItemClickListener;
import com.belbenor.backgroundchanger.view.blend.MultiTouchListener1;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * The activity is its own click and seek bar listener, so onClick branches on view ids and
 * onProgressChanged on seek bar ids; a view registered with this listener but missing from those
 * switches has its events ignored.
 */
public class BlendActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    //define array of stickers image
    Integer[] stickerImage = new Integer[]{R.drawable.sticker0, R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6,
            R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10,
            R.drawable.sticker11, R.drawable.sticker12, R.drawable.sticker13, R.drawable.sticker14,
            R.drawable.sticker15, R.drawable.sticker16, R.drawable.sticker17, R.drawable.sticker18,
            R.drawable.sticker19, R.drawable.sticker20, R.drawable.sticker21, R.drawable.sticker22,
            R.drawable.sticker23, R.drawable.sticker24, R.drawable.sticker25, R.drawable.sticker26,
            R.drawable.sticker27, R.drawable.sticker28, R.drawable.sticker29, R.drawable.sticker30,
            R.drawable.sticker31, R.drawable.sticker32, R.drawable.sticker33, R.drawable.sticker34,
            R.drawable.sticker35, R.drawable.sticker36, R.drawable.sticker37, R.drawable.sticker38,
            R.drawable.sticker39, R.drawable.sticker40, R.drawable.sticker41, R.drawable.sticker42,
            R.drawable.sticker43, R.drawable.sticker44, R.drawable.sticker45, R.drawable.sticker46,
            R.drawable.sticker47, R.drawable.sticker48, R.drawable.sticker49, R.drawable.sticker50,
            R.drawable.sticker51, R.drawable.sticker52, R.drawable.sticker53, R.drawable.sticker54,
            R.drawable.sticker55, R.drawable.sticker56, R.drawable.sticker57, R.drawable.sticker58,
            R.drawable.sticker59, R.drawable.sticker60, R.drawable.sticker61, R.drawable.sticker62,
            R.drawable.sticker63, R.drawable.sticker64, R.drawable.sticker65, R.drawable.sticker66,
            R.drawable.sticker67, R.drawable.sticker68, R.drawable.sticker69, R.drawable.sticker70,
            R.drawable.sticker71, R.drawable.sticker72, R.drawable.sticker73, R.drawable.sticker74,
            R.drawable.sticker75, R.drawable.sticker76, R.drawable.sticker77, R.drawable.sticker78,
            R.drawable.sticker79, R.drawable.sticker80, R.drawable.sticker81, R.drawable.sticker82,
            R.drawable.sticker83, R.drawable.sticker84, R.drawable.sticker85, R.drawable.sticker86,
            R.drawable.sticker87, R.drawable.sticker88, R.drawable.sticker89};

    //define array of background image
    Integer[] bgImage = new Integer[]{R.drawable.bg0, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13,
            R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, R.drawable.bg17, R.drawable.bg18, R.drawable.bg19, R.drawable.bg20,
            R.drawable.bg21, R.drawable.bg22, R.drawable.bg23, R.drawable.bg24, R.drawable.bg25, R.drawable.bg26};

    //define array of overlay images
    Integer[] overlayImage = new Integer[]{R.drawable.ol0, R.drawable.o1, R.drawable.o2, R.drawable.o3, R.drawable.o4, R.drawable.o5,
            R.drawable.o6, R.drawable.o7, R.drawable.o8, R.drawable.o9, R.drawable.o10, R.drawable.o11, R.drawable.o12,
            R.drawable.o13, R.drawable.o14, R.drawable.o15, R.drawable.o16, R.drawable.o17, R.drawable.o18, R.drawable.o19,
            R.drawable.o20, R.drawable.o21, R.drawable.o22, R.drawable.o23, R.drawable.o24};

    /**
     * Other variables
     */
    int height,width;

    //text dialog
    BubbleInputDialog mBubbleInputDialog;
    /**
     * Every StickerView added to captureLayout, in the order it was added; onTop moves an entry to
     * the end and onDeleteClick removes it.
     */
    private ArrayList<View> mViews;
    /**
     * The sticker currently in edit mode, or null before any sticker exists; most toolbar actions
     * and the save path end its edit mode first, so it is not left in that state on screen or in
     * the capture.
     */
    private StickerView mCurrentView;
    /**
     * Ended alongside mCurrentView whenever a sticker takes edit mode, so a text bubble and a
     * sticker are not both left in edit mode.
     */
    BubbleTextView mCurrentEditTextView;



    /**
     * Ads
     */
    InterstitialAd interstitialAd;
    /**
     * Used only when ADS_TYPE is "admob"; generateBitmap shows it only when it is non-null and
     * loaded, and otherwise opens SaveActivity straight away.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * XML Interface Views
     */
    RelativeLayout captureLayout;
    ImageView imageBack;
    /**
     * The layer that the opacity and border seek bars act on; addImage points it at the new
     * photo's visible ImageView. It is static, so code outside this instance can reach it and it
     * keeps its value between activity instances.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView selectedImageView;
    /**
     * Container that receives each photo layer from addImage; it is a different view from
     * captureLayout, which receives the stickers and is the view drawn when saving.
     */
    RelativeLayout relSave;

    //seekbars
    @SuppressLint("StaticFieldLeak")
    public static SeekBar borderSeekbar;
    /**
     * Sets the value passed to CompressImage.sideBlur for the selected layer; addImage gives it a
     * new range from each new photo's shorter side.
     */
    @SuppressLint("StaticFieldLeak")
    public static SeekBar opacitySeekbar;
    @SuppressLint("StaticFieldLeak")
    public static SeekBar alphaSeekbar;

    //buttons
    Button buttonPhotos,buttonBlend,buttonBG,buttonOverlay,buttonSticker,buttonText,buttonFlip;

    //linear
    LinearLayout linearBlend,linearBG,linearOverlay,linearStickers;

    //recyclerview
    RecyclerView recyclerSticker,recyclerBG,recyclerOverlay;

    //imageviews
    ImageView imageSave;
    /**
     * Source bitmap for the opacity bar: while it is null, moving that bar disables it and asks
     * the user to touch an image; addImage clears it for each new layer.
     */
    public static Bitmap effectBitmap;
    /**
     * Background picture behind the layers; starts on bgImage[1] and is replaced from the
     * background list or from the gallery result.
     */
    ImageView frameImage;
    /**
     * Overlay picture, set from the overlay list.
     */
    ImageView imageOverlay;

    /**
     * Width and height are read before bindview, so they are set by the time addImage, reached
     * from bindview's Glide callback, scales a photo to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);

        // The Facebook interstitial is preloaded only when there is a connection, ads are on and
        // ADS_TYPE is "facebook"; an exception while loading is printed and the screen carries on
        // with no ad.
        if (Constant.isConnected(BlendActivity.this)) {
            if (Constant.ADS_STATUS) {
                if (!Constant.ADS_TYPE.equals("admob") && Constant.ADS_TYPE.equals("facebook")) {
                    try {
                        loadFBFullscreenAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        imageBack = findViewById(R.id.imageBack);
        imageBack.setOnClickListener(this);
        // Screen size in pixels; addImage passes these as the bounds to CompressImage.resize for
        // every added photo.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        bindview();

        // init sticker
        mViews = new ArrayList<>();

        //init bubble textview layout
        mBubbleInputDialog = new BubbleInputDialog(BlendActivity.this);
        // Applies the text entered in the bubble input dialog to the BubbleTextView the dialog was
        // opened for.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View view, String content) {
                ((BubbleTextView) view).setText(content);
            }
        });


    }

    //facebook ads load
    void loadFBFullscreenAds() {
        // Loading starts from onCreate so the ad may be ready by the time the user saves;
        // generateBitmap checks isAdLoaded before showing it.
        interstitialAd = new InterstitialAd(this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        interstitialAd.loadAd();
    }

    //admob ads load
    void loadFullScreenAds() {

        // The ad request's location comes from the latitude and longitude string resources;
        // Double.parseDouble throws NumberFormatException if either is not a number.
        final Location mLocation = new Location("");
        mLocation.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
        mLocation.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));

        // The AdMob interstitial is created, given its unit id, and loaded with that location in
        // the request; generateBitmap shows it only once isLoaded returns true.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest adRequest = new AdRequest.Builder().setLocation(mLocation).build();
        mInterstitialAd.loadAd(adRequest);

    }

    //destroy ads
    @Override
    public void onDestroy() {
        // Frees the Facebook interstitial, if one was created, before the activity's own teardown
        // runs.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever tool panel is open and clears all four button highlights;
        // only when no panel is open does it ask whether to leave the screen.
        if(linearBG.getVisibility()==View.VISIBLE||linearOverlay.getVisibility()==View.VISIBLE||
                linearStickers.getVisibility()==View.VISIBLE||linearBlend.getVisibility()==View.VISIBLE){
            linearBG.setVisibility(View.GONE);
            linearOverlay.setVisibility(View.GONE);
            linearStickers.setVisibility(View.GONE);
            linearBlend.setVisibility(View.GONE);
            buttonBlend.setSelected(false);
            buttonSticker.setSelected(false);
            buttonBG.setSelected(false);
            buttonOverlay.setSelected(false);
        }else{
            showBackDialog();
        }
    }

    /**
     * Looks up the views and wires their listeners, loads a photo passed in the launching intent,
     * and builds the three horizontal pickers for stickers, backgrounds and overlays.
     */
    private void bindview() {

        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);
        // Both bars report to this activity's onProgressChanged, which tells them apart by view
        // id.
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);

        relSave = findViewById(R.id.relSave);
        captureLayout = findViewById(R.id.captureLayout);

        imageSave = findViewById(R.id.imageSave);
        imageSave.setOnClickListener(this);

        frameImage = findViewById(R.id.frameImage);
        // The background starts at index 1 because a tap on index 0 of the background list opens
        // the gallery instead of showing a drawable.
        frameImage.setImageResource(bgImage[1]);

        imageOverlay = findViewById(R.id.imageOverlay);

        linearStickers = findViewById(R.id.linearStickers);
        linearBG = findViewById(R.id.linearBG);
        linearOverlay = findViewById(R.id.linearOverlay);
        linearBlend = findViewById(R.id.linearBlend);

        buttonPhotos = findViewById(R.id.buttonPhotos);
        buttonBlend = findViewById(R.id.buttonBlend);
        buttonBG = findViewById(R.id.buttonBG);
        buttonOverlay = findViewById(R.id.buttonOverlay);
        buttonSticker = findViewById(R.id.buttonSticker);
        buttonText = findViewById(R.id.buttonText);
        buttonFlip = findViewById(R.id.buttonFlip);

        // Tapping the capture area itself only ends sticker editing, as handled in onClick.
        captureLayout.setOnClickListener(this);
        buttonPhotos.setOnClickListener(this);
        buttonBlend.setOnClickListener(this);
        buttonBG.setOnClickListener(this);
        buttonOverlay.setOnClickListener(this);
        buttonSticker.setOnClickListener(this);
        buttonText.setOnClickListener(this);
        buttonFlip.setOnClickListener(this);

        // A photo passed as the intent's data is decoded by Glide and added as the first layer,
        // and the blend panel opens so its seek bars are ready to use.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getData() != null) {
                Glide.with(this).asBitmap().load(intent.getData())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                addImage(bitmap);
                                buttonBlend.setSelected(true);
                                linearBlend.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }


        //init recycler view sticker
        recyclerSticker = findViewById(R.id.recyclerSticker);
        // Horizontal list of stickerImage; a tap decodes that drawable and opens
        // CustomDialogClass, where it can be tinted and faded before being added.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerSticker.setLayoutManager(mLayoutManager);
        recyclerSticker.setAdapter(new StickerAdapter(this, stickerImage));
        recyclerSticker.setItemAnimator(new DefaultItemAnimator());
        recyclerSticker.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerSticker, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Any error while decoding the sticker or opening the dialog is printed and the
                // tap is dropped.
                try {
                    Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(),
                            stickerImage[position]);

                    Dialog dialog = new CustomDialogClass(BlendActivity.this, stickerBitmap);
                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        //init recycler view BG
        recyclerBG = findViewById(R.id.recyclerBG);
        LinearLayoutManager mLayoutManagerBG = new LinearLayoutManager(this);
        mLayoutManagerBG.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerBG.setLayoutManager(mLayoutManagerBG);
        recyclerBG.setAdapter(new BGAdapter(this, bgImage));
        recyclerBG.setItemAnimator(new DefaultItemAnimator());
        recyclerBG.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerBG, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 opens the system picker with request code 6, handled in
                // onActivityResult; any other position loads that drawable into frameImage through
                // Glide.
                if (position == 0) {
                    OpenGalleryBackgroundImage();
                } else {
                    Glide.with(getApplicationContext())
                            .load(bgImage[position])
                            .into(frameImage);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        //init recycler view overlay
        recyclerOverlay = findViewById(R.id.recyclerOverlay);
        LinearLayoutManager mLayoutManagerOL = new LinearLayoutManager(this);
        mLayoutManagerOL.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerOverlay.setLayoutManager(mLayoutManagerOL);
        recyclerOverlay.setAdapter(new OverlayAdapter(this, overlayImage));
        recyclerOverlay.setItemAnimator(new DefaultItemAnimator());
        recyclerOverlay.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerOverlay, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Position 0 applies R.drawable.o0, a different resource from overlayImage[0]
                    // that the adapter was given for that slot; every other position applies the
                    // same resource the adapter holds.
                    if (position == 0) {
                        imageOverlay.setImageResource(R.drawable.o0);
                    } else {
                        imageOverlay.setImageResource(overlayImage[position]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    //back alert dialog
    void showBackDialog() {

        // The dialog is not cancelable, so back presses and outside taps do not close it; Yes
        // finishes this activity and No only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        BlendActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();


    }

    @Override
    public void onClick(View v) {
        // Most branches first end edit mode on the current sticker, so it is not left in that
        // state once the user moves to another tool.
        switch (v.getId()) {
            // Edit mode ends before generateBitmap draws captureLayout, so the current sticker is
            // captured in its non-edit state.
            case R.id.imageSave:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                generateBitmap();
                break;
            case R.id.captureLayout:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                break;

            case R.id.buttonBlend:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Each panel button toggles its own panel; opening one hides the other three and
                // leaves only its own button selected.
                if (linearBlend.getVisibility() == View.VISIBLE) {
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                } else {
                    linearStickers.setVisibility(View.GONE);
                    linearBG.setVisibility(View.GONE);
                    linearOverlay.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.VISIBLE);
                    buttonBlend.setSelected(true);
                    buttonSticker.setSelected(false);
                    buttonBG.setSelected(false);
                    buttonOverlay.setSelected(false);
                }
                break;

            // Opens the FishBun album for exactly one picture with the camera off;
            // onActivityResult handles request code 27 as this picker's result and sends the
            // picture to cropping.
            case R.id.buttonPhotos:
                FishBun.with(BlendActivity.this)
                        .setImageAdapter(new GlideAdapter())
                        .setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), true)
                        .setAlbumThumbnailSize(150)
                        .setMaxCount(1)
                        .setMinCount(1)
                        .setCamera(false)
                        .textOnImagesSelectionLimitReached("Limit Reached!")
                        .textOnNothingSelected("Nothing Selected")
                        .setReachLimitAutomaticClose(false)
                        .startAlbum();
                break;

            case R.id.buttonBG:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (linearBG.getVisibility() == View.VISIBLE) {
                    linearBG.setVisibility(View.GONE);
                    buttonBG.setSelected(false);
                } else {
                    linearStickers.setVisibility(View.GONE);
                    linearBG.setVisibility(View.VISIBLE);
                    linearOverlay.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                    buttonSticker.setSelected(false);
                    buttonBG.setSelected(true);
                    buttonOverlay.setSelected(false);
                }
                break;

            case R.id.buttonOverlay:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (linearOverlay.getVisibility() == View.VISIBLE) {
                    linearOverlay.setVisibility(View.GONE);
                    buttonOverlay.setSelected(false);
                } else {
                    linearStickers.setVisibility(View.GONE);
                    linearBG.setVisibility(View.GONE);
                    linearOverlay.setVisibility(View.VISIBLE);
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                    buttonSticker.setSelected(false);
                    buttonBG.setSelected(false);
                    buttonOverlay.setSelected(true);
                }
                break;

            case R.id.buttonSticker:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (linearStickers.getVisibility() == View.VISIBLE) {
                    linearStickers.setVisibility(View.GONE);
                    buttonSticker.setSelected(false);
                } else {
                    linearStickers.setVisibility(View.VISIBLE);
                    linearBG.setVisibility(View.GONE);
                    linearOverlay.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                    buttonSticker.setSelected(true);
                    buttonBG.setSelected(false);
                    buttonOverlay.setSelected(false);
                }
                break;

            // Closes every panel and clears the button highlights, then opens the text dialog,
            // whose OK adds the text as a sticker.
            case R.id.buttonText:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                linearStickers.setVisibility(View.GONE);
                linearBG.setVisibility(View.GONE);
                linearOverlay.setVisibility(View.GONE);
                linearBlend.setVisibility(View.GONE);
                buttonBlend.setSelected(false);
                buttonSticker.setSelected(false);
                buttonBG.setSelected(false);
                buttonOverlay.setSelected(false);
                CustomDialogText dialogText = new CustomDialogText(BlendActivity.this);
                dialogText.show();
                break;

            case R.id.buttonFlip:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                linearStickers.setVisibility(View.GONE);
                linearBG.setVisibility(View.GONE);
                linearOverlay.setVisibility(View.GONE);
                linearBlend.setVisibility(View.GONE);
                buttonBlend.setSelected(false);
                buttonSticker.setSelected(false);
                buttonBG.setSelected(false);
                buttonOverlay.setSelected(false);
                // Each tap alternates the selected layer's Y rotation between 180 and 360, and 360
                // shows it unmirrored; flagForFlip starts true, so the first tap mirrors. The flag
                // belongs to the activity, not to a layer.
                if (selectedImageView != null) {
                    if (flagForFlip) {
                        selectedImageView.setRotationY(180);
                        flagForFlip = false;
                    } else {
                        selectedImageView.setRotationY(360);
                        flagForFlip = true;
                    }
                }
                break;

            case R.id.imageBack:
                showBackDialog();
                break;
        }
    }

    /**
     * True when the next flip should mirror; only the flip branch of onClick reads and toggles it.
     */
    boolean flagForFlip = true;

    //captures the layout and opens the save screen
    private void generateBitmap() {
        // The capture is written before any ad is shown, so the path is fixed at tap time. Every
        // branch ends by opening SaveActivity with that path under both the "imageUri" and "path"
        // extras; when an interstitial is shown, the start waits for its close or dismiss
        // callback.
        final String imagePath = captureImage().getAbsolutePath();

        if (Constant.isConnected(BlendActivity.this)) {
            if (Constant.ADS_STATUS) {
                if (Constant.ADS_TYPE.equals("admob")) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // The listener is attached right after show; its onAdClosed opens
                        // SaveActivity, and onAdFailedToLoad only calls the parent method.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(BlendActivity.this, SaveActivity.class);
                                i.putExtra("imageUri", imagePath);
                                i.putExtra("path", imagePath);
                                startActivity(i);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        Intent i = new Intent(BlendActivity.this, SaveActivity.class);
                        i.putExtra("imageUri", imagePath);
                        i.putExtra("path", imagePath);
                        startActivity(i);
                    }
                } else if (Constant.ADS_TYPE.equals("facebook")) {
                    // For the Facebook ad, SaveActivity opens in onInterstitialDismissed; the
                    // other callbacks in this listener do nothing.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Intent i = new Intent(BlendActivity.this, SaveActivity.class);
                                i.putExtra("imageUri", imagePath);
                                i.putExtra("path", imagePath);
                                startActivity(i);
                            }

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
                        });
                    } else {
                        Intent i = new Intent(BlendActivity.this, SaveActivity.class);
                        i.putExtra("imageUri", imagePath);
                        i.putExtra("path", imagePath);
                        startActivity(i);
                    }
                } else {
                    // Another ADS_TYPE, ads turned off, or no connection all open SaveActivity at
                    // once, with no ad.
                    Intent i = new Intent(BlendActivity.this, SaveActivity.class);
                    i.putExtra("imageUri", imagePath);
                    i.putExtra("path", imagePath);
                    startActivity(i);
                }
            } else {
                Intent i = new Intent(BlendActivity.this, SaveActivity.class);
                i.putExtra("imageUri", imagePath);
                i.putExtra("path", imagePath);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(BlendActivity.this, SaveActivity.class);
            i.putExtra("imageUri", imagePath);
            i.putExtra("path", imagePath);
            startActivity(i);
        }
    }

    //folder for saved images
    public String getFilePath() {
        // Directory for saved images, taken from Constant.getFilePath; captureImage writes each
        // PNG into it.
        return Constant.getFilePath(this);
    }

    //draw the layout into a bitmap and save it as PNG
    private File captureImage() {
        // Get the current time to generate a unique file name
        Calendar c = Calendar.getInstance();
        // The bitmap takes captureLayout's current size, so the view must already be laid out,
        // because Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
        // The result is also kept in the static MyApplication.finalBitmap.
        MyApplication.finalBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(MyApplication.finalBitmap);
        captureLayout.draw(canvas);
        // The file name is "Image" followed by the milliseconds from Calendar and ".png", so two
        // saves in the same millisecond would get the same name.
        String fileNameString = "Image" + c.getTimeInMillis() + ".png";
        File file = new File(getFilePath(), fileNameString);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output; the stream
            // is flushed and closed before the scan so the scanner reads a complete file.
            MyApplication.finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback is empty.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } catch (Exception e) {
            // A write error is printed and the File is still returned, so the caller's path may
            // name a missing or partly written file.
            e.printStackTrace();
        }

        return file;
    }

    /**
     * open gallery to select background image
     */

    private void OpenGalleryBackgroundImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 6);
    }

    /**
     * Last value passed to sideBlur by addImage or by the opacity bar; a bar position of 0 is
     * stored here as 1.
     */
    int seekbarProgress;

    public void addImage(Bitmap seletedImageBitmap) {
        // The photo is scaled to fit the screen size read in onCreate, then placed in its own
        // RelativeLayout so that one touch listener on the wrapper gets the gestures for both
        // ImageViews.
        Bitmap resizedBitmap = CompressImage.resize(seletedImageBitmap, width, height);
        RelativeLayout imagelayout = new RelativeLayout(getApplicationContext());

        ImageView foreImage = new ImageView(getApplicationContext());
        foreImage.setImageBitmap(resizedBitmap);

        // INVISIBLE, unlike GONE, keeps the plain copy in the layout so it still sizes the
        // wrapper, while only the processed copy is drawn.
        foreImage.setVisibility(View.INVISIBLE);
        imagelayout.addView(foreImage);


        ImageView blurimage = new ImageView(getApplicationContext());
        // The listener is removed before setMax and setProgress so these calls do not reach it, and
        // is set again after them.
        opacitySeekbar.setOnSeekBarChangeListener(null);
        // The range is a third of the shorter side and the start is a sixth: a 1080 by 720 bitmap
        // gives max 240 and progress 120. Equal sides take the last branch, which computes the
        // same as the width branch.
        int img_height = resizedBitmap.getHeight();
        int image_width = resizedBitmap.getWidth();
        if (img_height < image_width) {

            opacitySeekbar.setMax(img_height / 3);
            opacitySeekbar.setProgress(img_height / 6);
            seekbarProgress = img_height / 6;
        } else if (image_width < img_height) {
            opacitySeekbar.setMax(image_width / 3);
            opacitySeekbar.setProgress(image_width / 6);
            seekbarProgress = image_width / 6;
        } else {
            opacitySeekbar.setMax(image_width / 3);
            opacitySeekbar.setProgress(image_width / 6);
            seekbarProgress = image_width / 6;
        }
        opacitySeekbar.setOnSeekBarChangeListener(this);


        // The visible copy is resizedBitmap run through CompressImage.sideBlur with the starting
        // value, and that value is written as text into contentDescription, where
        // onProgressChanged also records later values.
        blurimage.setImageBitmap(CompressImage.sideBlur(resizedBitmap, seekbarProgress));
        blurimage.setContentDescription(seekbarProgress + "");

        // Alpha 125 out of 255 leaves the processed copy about half transparent, so what lies
        // behind the layer shows through it.
        blurimage.setImageAlpha(125);
        imagelayout.addView(blurimage);

        // Gestures on the wrapper go to MultiTouchListener1, and each photo's wrapper is added to
        // relSave as a separate layer.
        imagelayout.setOnTouchListener(new MultiTouchListener1());
        relSave.addView(imagelayout);

        // The new layer's processed view becomes the target of both seek bars.
        selectedImageView = blurimage;
        // the blur source is set when this layer is touched, not left on another picture
        effectBitmap = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 6: //gallery
                // Clears any background drawable on frameImage, then shows the picked image from
                // its Uri.
                if (resultCode == Activity.RESULT_OK) {
                    frameImage.setBackgroundResource(0);
                    frameImage.setImageURI(imageReturnedIntent.getData());
                }
                break;
            case 27: //album picker
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns a list under "intent_path"; only its first Uri is
                    // cropped, matching the count of one set when the picker was opened.
                    ArrayList<Uri> path = imageReturnedIntent.getParcelableArrayListExtra("intent_path");

                    startCropActivity(BlendActivity.this, path.get(0));


                }
                break;
            case UCrop.REQUEST_CROP: //crop and result
                if (resultCode == RESULT_OK) {
                    // UCrop's output is the cache file named by buildUri; Glide decodes it and
                    // addImage adds it as a new layer. On a crop error the error message is shown
                    // as a toast, and a cancel does nothing.
                    final Uri imageUri = UCrop.getOutput(imageReturnedIntent);
                    Glide.with(this).asBitmap().load(imageUri).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            addImage(bitmap);
                        }
                    });
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, UCrop.getError(imageReturnedIntent).getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Crops into the file from buildUri, keeps the source aspect ratio and caps the result at 1080
     * by 1920 pixels; the result comes back through onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startCropActivity(Activity activity, Uri sourceUri) {
        UCrop uCrop = UCrop.of(sourceUri, buildUri());
        uCrop = uCrop.withMaxResultSize(1080, 1920);
        uCrop = uCrop.useSourceImageAspectRatio();
        UCrop.Options options = new UCrop.Options();

        uCrop.withOptions(options);
        uCrop.start(activity);
    }

    private Uri buildUri() {
        // The crop output is named "image-" plus the current milliseconds plus ".jpg" in the cache
        // directory. A file already there under that name is deleted, and the returned file Uri is
        // the cache directory path with that name appended.
        String imageName = String.format(Locale.getDefault(), "image-%d.jpg", System.currentTimeMillis());

        File file = new File(getCacheDir(), imageName);
        if (new File(getCacheDir(), imageName).exists()) {
            new File(getCacheDir(), imageName).delete();
        }
        // Both Log.e calls only record the path and the Uri that were built.
        Log.e("dd", "new filePath:" + file.getAbsolutePath());
        Uri uri = Uri.fromFile(getCacheDir()).buildUpon()
                .appendPath(imageName)
                .build();
        Log.e("uri", uri.toString());
        return uri;
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

        // Only the opacity and border bars are handled, both acting on selectedImageView and
        // ignoring whether the change came from the user; with no selected layer, moving either
        // bar changes nothing.
        switch (seekbar.getId()) {

            case R.id.opacitySeekbar:
                if (selectedImageView != null) {
                    // Progress 0 is sent to sideBlur as 1, while contentDescription records "0"
                    // and seekbarProgress records 1; any other value is passed on unchanged.
                    if (progress == 0 && effectBitmap != null) {
                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                        selectedImageView.setContentDescription("0");
                        seekbarProgress = 1;
                    } else if (effectBitmap != null) {
                        opacitySeekbar.setEnabled(true);
                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, progress));
                        selectedImageView.setContentDescription("" + progress);
                        seekbarProgress = progress;

                    } else {
                        // With no effectBitmap the bar is disabled and a toast asks the user to
                        // touch an image; the branch above is the one that enables it again.
                        opacitySeekbar.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.borderSeekbar:
                // Alpha runs opposite to the bar: with a max of 255, progress 55 gives alpha 200,
                // and the full max gives 0, which is fully transparent.
                int alpha = borderSeekbar.getMax() - progress;

                if (selectedImageView != null) {
                    selectedImageView.setImageAlpha(alpha);
                }
                break;
        }
    }

    /**
     * sticker view
     */
    private void addStickerView(Bitmap bitmap) {
        // Adds the bitmap as a full-size StickerView on captureLayout, records it in mViews and
        // makes it the sticker in edit mode; its listener removes it from both the list and the
        // layout on delete.
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                captureLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (BlendActivity.this.mCurrentEditTextView != null) {
                    BlendActivity.this.mCurrentEditTextView.setInEdit(false);
                }
                // Passes edit mode to the touched sticker after ending it on the text bubble and
                // on the previous sticker.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews and does nothing if it is already last;
                // only the list changes, not the child order in captureLayout.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        captureLayout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Ends edit mode on the previous sticker and on the text bubble, then makes the given sticker
     * current and puts it in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (BlendActivity.this.mCurrentEditTextView != null) {
            BlendActivity.this.mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * sticker view
     */
    private class CustomDialogClass extends Dialog implements
            View.OnClickListener {

        BlendActivity blendActivity;
        RelativeLayout imglayout;
        TextView yes, llcancelbutton;
        Bitmap stickerBitmap;
        LineColorPicker colorPicker;
        DiscreteSeekBar seekbarbrightness;
        ImageView mainimage, imgremove, imgtextcolor;

        /**
         * Dialog for a single sticker: stickerBitmap is shown, can be tinted from a palette or a
         * color wheel and faded, and on OK the whole preview layout is drawn to a bitmap and added
         * as a sticker.
         */
        private CustomDialogClass(BlendActivity blendActivity, Bitmap stickerBitmap) {
            super(blendActivity);
            this.blendActivity = blendActivity;
            this.stickerBitmap = stickerBitmap;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialog);
            mainimage = findViewById(R.id.mainimage);
            imgremove = findViewById(R.id.imgremove);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            llcancelbutton = findViewById(R.id.llcancelbutton);
            colorPicker = findViewById(R.id.picker);
            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgremove.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);

            mainimage.setImageBitmap(stickerBitmap);

            // Although named for brightness, this bar sets the preview's image alpha, so the fade
            // ends up in the bitmap that OK captures.
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    mainimage.setImageAlpha(value);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });

            // Eleven fixed palette colors for the line picker; choosing one tints the preview
            // through setColorImage.
            int[] colors = {Color.parseColor("#284A4A"),
                    Color.parseColor("#4C2B2B"),
                    Color.parseColor("#4C2B40"),
                    Color.parseColor("#422B49"),
                    Color.parseColor("#2C2B49"),
                    Color.parseColor("#000000"),
                    Color.parseColor("#2A3B49"),
                    Color.parseColor("#29454A"),
                    Color.parseColor("#284A43"),
                    Color.parseColor("#4B3C2C"),
                    Color.parseColor("#4B332C")};
            colorPicker.setColors(colors);
            colorPicker.setSelectedColor(0);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int c) {
                    setColorImage(c);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llokbutton) {
                // The preview layout must already be laid out, since its width and height size the
                // bitmap; the drawn result, with any tint and alpha, is what addStickerView
                // receives.
                Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imglayout.draw(canvas);
                addStickerView(bitmap);
                dismiss();
            } else if (v.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (v.getId() == R.id.imgremove) {
                // Color 0 is fully transparent, so the filter adds no tint and the preview shows
                // stickerBitmap's own colors.
                setColorImage(0);
            } else if (v.getId() == R.id.imgtextcolor) {
                openDialog();
            }
        }

        private void setColorImage(int color) {
            // The preview is first reset to the untinted stickerBitmap, so each new color starts
            // from the original rather than from an earlier tinted snapshot. The filtered layout
            // is then drawn to a bitmap and shown.
            mainimage.setImageBitmap(null);
            mainimage.setImageBitmap(stickerBitmap);
            mainimage.setColorFilter(color);
            Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imglayout.draw(canvas);
            mainimage.setImageBitmap(bitmap);
        }

        private void openDialog() {

            // A flower-style wheel with density 12 that starts on white; selecting on the wheel
            // alone changes nothing. OK closes it and tints the preview with the chosen color, and
            // the cancel handler is empty.
            ColorPickerDialogBuilder
                    .with(blendActivity)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int i) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                            dialogInterface.dismiss();
                            setColorImage(i);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * text dialog
     */
    private class CustomDialogText extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        TextView yes, llcancelbutton;
        DiscreteSeekBar seekbarbrightness;
        ImageView imgtextcolor, textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;
        public EditText tatootext;
        RelativeLayout imglayout;
        RecyclerView recyclerFont;
        Typeface myFont;

        /**
         * Dialog for text stickers: the user types into tatootext and picks a font, style, size
         * and color, and OK draws the preview layout to a bitmap that addStickerView adds.
         */
        private CustomDialogText(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // Font names come from the fontcategory string array and are loaded from assets under
            // fonts/, so each name must match a file there, or Typeface.createFromAsset throws.
            List<String> fontList = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            tatootext = findViewById(R.id.tatootext);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            llcancelbutton = findViewById(R.id.llcancelbutton);

            textstypebold = findViewById(R.id.textstypebold);
            textstypeitalik = findViewById(R.id.textstypeitalik);
            textstypebolditalik = findViewById(R.id.textstypebolditalik);
            textstypenormal = findViewById(R.id.textstypenormal);

            recyclerFont = findViewById(R.id.recyclerFont);
            recyclerFont.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

            FontsAdapter adapter = new FontsAdapter(activity, fontList);
            recyclerFont.setAdapter(adapter);
            // Tapping a font row loads that font, applies it to tatootext and keeps it in myFont,
            // so the style buttons apply their style to it.
            recyclerFont.addOnItemTouchListener(new RecyclerItemClickListener(BlendActivity.this, recyclerFont, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    myFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontList.get(position));
                    tatootext.setTypeface(myFont);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);
            textstypebold.setOnClickListener(this);
            textstypeitalik.setOnClickListener(this);
            textstypebolditalik.setOnClickListener(this);
            textstypenormal.setOnClickListener(this);

            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            // 25 is set before the listener is attached, so it moves the bar without changing the
            // text; later moves set the text size in sp.
            seekbarbrightness.setProgress(25);
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    tatootext.setTextSize(value);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llokbutton) {
                // Empty text is refused with a toast. Otherwise the cursor is hidden so it is not
                // drawn into the snapshot, and the dialog closes once the sticker is added.
                if (!tatootext.getText().toString().equals("")) {
                    tatootext.setCursorVisible(false);
                    addStickerView(textAsBitmap(tatootext.getText().toString(), tatootext.getTextSize(), tatootext.getCurrentTextColor(), tatootext.getTypeface()));
                    dismiss();
                } else {
                    Toast.makeText(activity, "Please write text.", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (v.getId() == R.id.imgtextcolor) {
                openDialog();
            } else if (v.getId() == R.id.textstypebold) {
                // Each style button reapplies myFont with a style; before any font is picked
                // myFont is null, and TextView then falls back to a default typeface in that
                // style.
                tatootext.setTypeface(myFont, Typeface.BOLD);
            } else if (v.getId() == R.id.textstypeitalik) {
                tatootext.setTypeface(myFont, Typeface.ITALIC);
            } else if (v.getId() == R.id.textstypebolditalik) {
                tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC);
            } else if (v.getId() == R.id.textstypenormal) {
                tatootext.setTypeface(myFont, Typeface.NORMAL);
            }
        }

        private void openDialog() {
            // OK sets the chosen color on tatootext; selecting on the wheel without pressing OK
            // changes nothing.
            ColorPickerDialogBuilder
                    .with(BlendActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int i) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                            setEditextColor(i);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .build()
                    .show();
        }

        private void setEditextColor(int color) {
            tatootext.setTextColor(color);
        }

        /**
         * Draws the whole preview layout at its laid-out size, so the sticker gets the text as the
         * EditText shows it, with its font, style, size and color.
         */
        private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface tf) {
            Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imglayout.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Lists the font names with each row drawn in its own font, and highlights one row by showing
     * its border.
     */
    public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

        LayoutInflater inflater;

        List<String> fontList;
        Context context;
        /**
         * Index of the highlighted row; it starts at 0, so the first font shows as selected before
         * any tap.
         */
        private int selected_position = 0;

        FontsAdapter(Context context, List<String> fontList) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.fontList = fontList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (selected_position == position) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }
            // The typeface is created from assets on every bind, including the rebinds that
            // notifyItemChanged causes.
            Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontList.get(position));
            holder.textView.setTypeface(myFont);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds the old and the new selected rows so the border moves from one to
                    // the other; the captured position stays valid because Arrays.asList gave a
                    // list whose size cannot change.
                    notifyItemChanged(selected_position);
                    selected_position = position;
                    notifyItemChanged(selected_position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return fontList.size();
        }

        /**
         * Holds the row's text view and the border layout that marks the selected row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            RelativeLayout border;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                border = itemView.findViewById(R.id.border);
            }
        }
    }
}
