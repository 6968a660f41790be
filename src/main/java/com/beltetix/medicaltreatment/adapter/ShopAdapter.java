/*
 * Shows goods from GoodsListBean.DataBean as rows of item_shop_layout in a RecyclerView. Each row
 * gets the item's price with a ￥ prefix, its name, its detail text and an image loaded with Glide.
 * A tap on the row container reports its position to the listener from setOnItemClickListener,
 * which must be set before rows are tapped. Data comes from the two-argument constructor or
 * refresh.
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
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.GoodsListBean;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<GoodsListBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public ShopAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * This constructor does not set mInflater; row creation still works because
     * LayoutInflater.from is static and runs even when called through an unset field.
     */
    public ShopAdapter(Context context, ArrayList<GoodsListBean.DataBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list object, not a copy, and rebinds all rows; null shows no rows.
     */
    public void refresh(ArrayList<GoodsListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the row keep the layout params from its
        // XML, while RecyclerView still does the attaching.
        View view = mInflater.from(mContext).inflate(R.layout.item_shop_layout, viewGroup, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // The price is joined to a ￥ prefix, e.g. 58 shows as ￥58.
        myHolder.tv_price.setText("￥" + list.get(position).getHomeprice());
        myHolder.tv_title.setText(list.get(position).getName());
        myHolder.tv_detail.setText(list.get(position).getDetailMsg());
        Glide.with(mContext).load(list.get(position).getHomeimge()).into(myHolder.iv_image);
        // The click handler keeps the position from bind time and hands it to the host.
        myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        return null == list ? 0 : list.size();
    }

    /**
     * Holds the row's views, found once by id when the holder is created.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView iv_image;
        TextView tv_title, tv_price, tv_detail;

        public MyHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.ll);
            iv_image = view.findViewById(R.id.iv_image);
            tv_title = view.findViewById(R.id.tv_title);
            tv_detail = view.findViewById(R.id.tv_detail);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }
}
