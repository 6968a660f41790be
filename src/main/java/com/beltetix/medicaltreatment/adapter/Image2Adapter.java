/*
 * Shows a grid of images loaded with Glide, taking its image URLs from one of two sources chosen
 * by mode. With mode 2 it reads the string list passed to the constructor. With any other mode it
 * reads the image list inside a diary detail bean. onBindViewHolder and getItemCount branch on the
 * same mode value, so the row count and the bound data always come from the same list.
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
import com.beltetix.medicaltreatment.bean.UserDiaryDetailBean;

import java.util.ArrayList;
import java.util.List;

public class Image2Adapter extends RecyclerView.Adapter<Image2Adapter.ViewHolder> {


    private List<String> mPaths = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    // 2：显示传入的图片列表，其他：显示日记详情中的图片
    private int mode = 1;
    /**
     * Used only when mode is not 2; getData() must then be non-null, because getItemCount and
     * onBindViewHolder call it directly.
     */
    private UserDiaryDetailBean userDiaryDetailBean;

    /**
     * Leaves mode at its default of 1 and mPaths empty, so this instance reads only the detail
     * bean.
     */
    public Image2Adapter(Context context, UserDiaryDetailBean userDiaryDetailBean) {
        mContext = context;
        this.userDiaryDetailBean = userDiaryDetailBean;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * DiaryAdapter uses this constructor with mode 2, passing each entry's path list.
     */
    public Image2Adapter(Context context, List<String> list, int mode) {
        mContext = context;
        this.mPaths = list;
        this.mode = mode;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_imageselector_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each path is passed to Glide as a string, and ic_null is shown until the image loads.
        if (mode == 2) {
            Glide.with(mContext).load(mPaths.get(position).toString())
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_null))
                    .into(holder.ivImage);
        } else {
            Glide.with(mContext).load(userDiaryDetailBean.getData().getImgesArrys().get(position).toString())
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_null))
                    .into(holder.ivImage);
        }

    }

    @Override
    public int getItemCount() {
        // A null path list gives 0 rows, so onBindViewHolder is never called and never indexes the
        // null list.
        if (mode == 2) {
            return mPaths == null ? 0 : mPaths.size();
        } else {
            return userDiaryDetailBean.getData().getImgesArrys() == null ? 0 : userDiaryDetailBean.getData().getImgesArrys().size();
        }

    }

    /**
     * Static because it needs nothing from the adapter instance; it caches the single ImageView
     * looked up by iv_image.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
