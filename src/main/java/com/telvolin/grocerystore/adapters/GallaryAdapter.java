/*
 * Binds each URL in a list to one image row of a RecyclerView through Glide. A default image shows
 * while loading and takes the place of an empty URL. The adapter keeps the caller's list, so
 * changes to that list show only after the caller notifies the adapter.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;

import java.util.ArrayList;

/**
 * The product page's image strip: one image per URL. Taps are handled by the screen.
 */
public class GallaryAdapter extends RecyclerView.Adapter<GallaryAdapter.ViewHolder> {
    private final ArrayList<String> imageUrls;
    private final Context context;

    public GallaryAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // For an empty URL, the view's Glide load is cleared first, so an earlier load on this
        // recycled view cannot land over the default image.
        if (imageUrls.get(position).equals("")) {
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.def_img);
        } else
            Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.def_img).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of gallery_image_item must itself be an ImageView, or this cast fails.
            imageView = (ImageView) itemView;
        }
    }
}
