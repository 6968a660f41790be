/*
 * Shows a list of image file paths as grid cells, each loaded by Glide with a placeholder. refresh
 * replaces the whole list at once and redraws it; before the first refresh the list is empty, so
 * nothing shows.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltetix.medicaltreatment.R;

import java.util.ArrayList;

/**
 * Grid of the photos picked for a new diary, by file path.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list starts empty rather than null, so getItemCount works before the first refresh.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    public ImageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Shows these paths instead of the earlier ones; null shows none.
     */
    public void refresh(ArrayList<String> images) {
        // This keeps the caller's own list, not a copy, so later changes the caller makes to it
        // show only after another notify.
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_imageselector_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The placeholder image is shown while the path loads.
        Glide.with(mContext).load(mImages.get(position))
                .apply(new RequestOptions().placeholder(R.mipmap.ic_null))
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        // This null check is what lets refresh(null) work; binding only happens for positions
        // below this count, so get() is never called on a null list.
        return mImages == null ? 0 : mImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }
}
