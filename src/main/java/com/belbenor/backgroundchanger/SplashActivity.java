package com.belbenor.backgroundchanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

/**
 * Launcher screen: shows the app name for a moment, then opens the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }

    /**
     * Called by MainActivity on exit. The app starts no VPN, so there is nothing to stop; it is
     * called on an instance that was never attached, so it must not touch the Context.
     */
    public void stopVpn() {
    }
}
