package com.belbenor.backgroundchanger.adapter;

import android.content.Context;

// Same thumbnail strip as BGAdapter.
public class StickerAdapter extends BGAdapter {

    public StickerAdapter(Context context, Integer[] images) {
        super(context, images);
    }
}
