/*
 * Shows shopping-cart entries of type ShopCartListBean.DataBean in a RecyclerView, one row per
 * entry, and passes row taps on to callbacks that the owning screen sets. The owner supplies data
 * through refresh, which swaps in a new list and redraws every row. onBindViewHolder then reads
 * the entry at each position to fill in the price, title, detail, image, count and a selection
 * icon. Separate listener interfaces receive clicks on the choose icon, ic_jia and ic_jian, each
 * together with the row position.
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
import com.beltetix.medicaltreatment.bean.ShopCartListBean;

import java.util.ArrayList;

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.MyHolder> {

    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount gives 0 before the first refresh; refresh then stores the
     * caller's own list rather than a copy.
     */
    private ArrayList<ShopCartListBean.DataBean> list = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    /**
     * These three listeners are called directly from the click handlers set in onBindViewHolder,
     * so each must be set before the user can tap its icon.
     */
    private OnItemPitchClickListener onItemPitchClickListener;
    private OnItemJiaClickListener onItemJiaClickListener;
    private OnItemJianClickListener onItemJianClickListener;

    public ShopCarAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnItemPitchClickListener(OnItemPitchClickListener onItemPitchClickListener) {
        this.onItemPitchClickListener = onItemPitchClickListener;
    }

    public void setOnItemJiaClickListener(OnItemJiaClickListener onItemJiaClickListener) {
        this.onItemJiaClickListener = onItemJiaClickListener;
    }

    public void setOnItemJianClickListener(OnItemJianClickListener onItemJianClickListener) {
        this.onItemJianClickListener = onItemJianClickListener;
    }

    //刷新数据的方法
    public void refresh(ArrayList<ShopCartListBean.DataBean> list) {
        // Passing null here leaves the adapter with no rows, because getItemCount checks for null.
        this.list = list;
        // Redraws all rows, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the row XML's layout params are applied.
        View view = mInflater.inflate(R.layout.item_shop_car_layout, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    //绑定的xml文件中的控件进行数据处理
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Shows the line total, unit price times count, with two decimals: a price of 12.5 and a
        // count of 3 gives "￥37.50".
        holder.tv_price.setText("￥" + String.format("%.2f", list.get(position).getPrice() * list.get(position).getGoodsNum()));
        holder.tv_title.setText(list.get(position).getGoodsName());
        holder.tv_detail.setText(list.get(position).getDetailmsg());
        Glide.with(mContext).load(list.get(position).getImg()).into(holder.iv_image);

        holder.tv_num.setText("" + list.get(position).getGoodsNum());
        // The entry's boolean picks one of two mipmap icons on every bind, so a recycled row never
        // keeps the previous entry's icon.
        if (list.get(position).getaBoolean() == false) {
            Glide.with(mContext).load(R.mipmap.ic_weixuanzhong).into(holder.iv_choose);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_xuanzhong).into(holder.iv_choose);
        }

        // The handler keeps the position from this bind and passes it, with the tapped view, to
        // the listener.
        holder.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemPitchClickListener.onItemClick(v, position);
            }
        });

        holder.ic_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemJiaClickListener.onItemClick(v, position);
            }
        });
        holder.ic_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemJianClickListener.onItemClick(v, position);
            }
        });
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when refresh was given null.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each child view once per created row, so binding only sets values; the row layout
     * must hold these ids, with ll being a LinearLayout, or the casts fail.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView iv_choose, iv_image, ic_jia, ic_jian;
        TextView tv_title, tv_detail, tv_price, tv_num;

        public MyHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll);
            iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            ic_jia = (ImageView) view.findViewById(R.id.ic_jia);
            ic_jian = (ImageView) view.findViewById(R.id.ic_jian);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_num = (TextView) view.findViewById(R.id.tv_num);

        }
    }

    /**
     * All four callback interfaces share one shape: the tapped view and its row's adapter
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemPitchClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemJiaClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemJianClickListener {
        void onItemClick(View view, int position);
    }
}
