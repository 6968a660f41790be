/*
 * Displays a list of health articles as rows showing the time added, the detail text and an image.
 * Data comes in through refresh, which replaces the list and redraws everything. A tap anywhere on
 * the row container reports the view and its bound position to a listener that must be set first.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.HealthyListBean;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyHolder> {

    private Context mContext;
    // 视图加载器
    private LayoutInflater mInflater;
    /**
     * Empty until refresh; afterwards it is the caller's list itself, not a copy.
     */
    private ArrayList<HealthyListBean.DataBean> list = new ArrayList<>();


    private OnItemClickListener mItemClickListener;

    public HomeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    //点击
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * A null argument is allowed and makes getItemCount return 0.
     */
    public void refresh(ArrayList<HealthyListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_new_layout, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {

        // The listener goes on the row's ll container, so a tap on any part of the row counts as a
        // tap on the item.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });

        holder.tv_time.setText( list.get(position).getAddtime() );
        holder.tv_detail.setText(list.get(position).getDetail());

        // ic_null is shown as a placeholder while Glide loads the image from getDetailImgeurl.
        Glide.with(mContext).load(list.get(position).getDetailImgeurl())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_null)).into(holder.iv);


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Caches the row's ll container, texts and image by id so binding does not search the view
     * tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView tv_detail, tv_time;
        ImageView iv;

        public MyHolder(View view) {
            super(view);
            linearLayout = (LinearLayout)view.findViewById(R.id.ll);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv = (ImageView) view.findViewById(R.id.iv);
        }
    }
}
