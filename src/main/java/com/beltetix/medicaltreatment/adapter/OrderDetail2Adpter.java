/*
 * Lists the goods of one order in a RecyclerView using item_orger_detail_layout, one row per
 * List2.List2Bean. onBindViewHolder shows each item's count, name and image, and a line total
 * computed as unit price times count. The list comes from the constructor or refresh; the item
 * listener can be set but is not called from any bound view.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.List2;

import java.util.ArrayList;

public class OrderDetail2Adpter extends RecyclerView.Adapter<OrderDetail2Adpter.MyHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<List2.List2Bean> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public OrderDetail2Adpter(Context context, ArrayList<List2.List2Bean> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself and rebinds all rows; null shows nothing because of
     * getItemCount.
     */
    public void refresh(ArrayList<List2.List2Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // LayoutInflater.from is static, so this builds an inflater from mContext and does not use
        // the mInflater field's own object; the row is inflated without a parent.
        View view = mInflater.from(mContext).inflate(R.layout.item_orger_detail_layout, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // The empty-string append keeps setText on its text overload instead of a resource id
        // lookup.
        myHolder.tv_num.setText(list.get(position).getGoodsNum() + "");
        // The line total is price times count rounded to two decimals, e.g. 12.5 × 3 = 37.5, shown
        // as ￥37.50.
        myHolder.tv_price.setText("￥" + String.format("%.2f", list.get(position).getPrice() * list.get(position).getGoodsNum()));

        myHolder.tv_title.setText(list.get(position).getGoodsName());
        Glide.with(mContext).load(list.get(position).getImg()).into(myHolder.iv_image);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return null == list ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_price, tv_num;
        ImageView iv_image;

        public MyHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_price = view.findViewById(R.id.tv_price);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}
