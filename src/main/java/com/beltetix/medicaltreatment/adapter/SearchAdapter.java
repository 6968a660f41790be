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

/**
 * Goods search results, in the goods row of the shop tab. Tapping a row reports its position.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<GoodsListBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener1 mItemClickListener;

    public SearchAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener1(OnItemClickListener1 itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void refresh(ArrayList<GoodsListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener1 {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(mInflater.inflate(R.layout.item_shop_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {
        GoodsListBean.DataBean bean = list.get(position);
        myHolder.tv_price.setText("￥" + bean.getHomeprice());
        myHolder.tv_title.setText(bean.getName());
        myHolder.tv_detail.setText(bean.getDetailMsg());
        Glide.with(mContext).load(bean.getHomeimge()).into(myHolder.iv_image);
        myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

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
