/*
 * Keeps at most one loaded app-open ad and shows it when the whole process returns to the
 * foreground. The constructor registers for activity callbacks, which track the activity to show
 * the ad on, and for process lifecycle events. onStart either shows the cached ad and drops it, or
 * calls fetchAd, whose callback fills appOpenAd for a later start. isLoadingAd stops loads from
 * overlapping.
 */
package com.belbenor.backgroundchanger;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.belbenor.backgroundchanger.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground. ProcessLifecycleOwner reaches
 * onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Owning application, used as the context for the connectivity check and for loading the ad.
     */
    private final MyApplication myApplication;
    /**
     * The most recently started or resumed activity. It is cleared only when that same activity is
     * destroyed, so it can be null between activities.
     */
    private Activity currentActivity;
    /**
     * The loaded ad waiting to be shown; null means none is ready.
     */
    AppOpenAd appOpenAd;
    /**
     * True from the start of a load until either callback runs. Together with appOpenAd it lets
     * fetchAd run at most one load at a time.
     */
    boolean isLoadingAd;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Same switches as the activities' ads: online, enabled and the admob network.
        if (!Constant.isConnected(myApplication) || !Constant.ADS_STATUS || !Constant.ADS_TYPE.equals("admob")) {
            // When any switch is off, nothing is shown and nothing is loaded.
            return;
        }
        // Only onAdLoaded fills appOpenAd, and only onStart calls fetchAd, so the first foreground
        // start always loads and never shows.
        if (appOpenAd != null && currentActivity != null) {
            // an app-open ad is shown once
            appOpenAd.show(currentActivity);
            // After a show, the next start finds null and loads. Shows therefore alternate with
            // loads: start 1 loads, start 2 shows, start 3 loads again.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    void fetchAd() {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        // Set before the asynchronous load, so an onStart arriving before a callback returns
        // early.
        isLoadingAd = true;
        AppOpenAd.load(myApplication, Constant.ADS_ADMOB_APP_OPEN_ID, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Failure leaves appOpenAd null, so the next onStart retries the load.
                        isLoadingAd = false;
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Compared before clearing, because an older activity can be destroyed after a newer one
        // has started, and the newer reference must stay.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
