package com.belbenor.backgroundchanger.adapter;

import android.content.Context;

// Same thumbnail strip as BGAdapter.
public class OverlayAdapter extends BGAdapter {

    public OverlayAdapter(Context context, Integer[] images) {
        super(context, images);
    }
}
