/*
 * Binds an array of drawable resource ids to a RecyclerView, one item_thumbnail row per id, and
 * sets each row's imageThumbnail to the id at its position. The array is stored as given, so its
 * length is the item count.
 */
package com.belbenor.backgroundchanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.backgroundchanger.R;

/**
 * A strip of drawable thumbnails. OverlayAdapter and StickerAdapter show their lists the same way.
 */
public class BGAdapter extends RecyclerView.Adapter<BGAdapter.ViewHolder> {

    private final Context context;
    private final Integer[] images;

    public BGAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches holders itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets the resource.
            imageView = itemView.findViewById(R.id.imageThumbnail);
        }
    }
}
