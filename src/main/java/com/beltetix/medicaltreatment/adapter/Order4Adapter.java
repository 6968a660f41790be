/*
 * Lists order records from Order2ListBean.DataBean in a RecyclerView with the item_orger_4_layout
 * row. Data arrives through the two-argument constructor or refresh, and onBindViewHolder fills
 * the row texts from the record at each position and loads its image with Glide. Taps are wired
 * for two views: the whole row calls the item listener, and the cancel text calls the listener set
 * by setOnrightClickListener1. Both listeners are called directly from the click handlers, so they
 * must be registered before the list is used.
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
import com.beltetix.medicaltreatment.bean.Order2ListBean;

import java.util.ArrayList;

public class Order4Adapter extends RecyclerView.Adapter<Order4Adapter.MyHolder> {
    private Context mContext;
    /**
     * Empty by default so a list built with the one-argument constructor shows no rows until
     * refresh supplies data.
     */
    private ArrayList<Order2ListBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnleftClickListener1 onleftClickListener1;
    private OnrightClickListener1 onrightClickListener1;

    public Order4Adapter(Context context) {
        this.mContext = context;
    }

    public Order4Adapter(Context context, ArrayList<Order2ListBean.DataBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnleftClickListener1(OnleftClickListener1 onleftClickListener1) {
        this.onleftClickListener1 = onleftClickListener1;
    }

    public void setOnrightClickListener1(OnrightClickListener1 onrightClickListener1) {
        this.onrightClickListener1 = onrightClickListener1;
    }

    /**
     * Stores the given list itself and asks RecyclerView to rebind every visible row; passing null
     * leaves zero rows.
     */
    public void refresh(ArrayList<Order2ListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public interface OnrightClickListener1 {
        void onItemClick(View view, int position);
    }

    public interface OnleftClickListener1 {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // No parent is passed, so the view is only created here; RecyclerView attaches it when it
        // places the holder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_orger_4_layout, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {

        // Labels and the ￥ prefix are joined to the record's values by string concatenation, e.g.
        // a price of 9.9 shows as ￥9.9.
        myHolder.tv_num.setText("订单编号：" + list.get(position).getOrderno());
        myHolder.tv_title.setText(list.get(position).getOrderName());
        myHolder.tv_allnum.setText("共计：" + list.get(position).getOderNum() + "件商品 小计：");
        myHolder.tv_allprice.setText("￥" + list.get(position).getOrderprice());
        myHolder.tv_price.setText("￥" + list.get(position).getPrice());
        // The empty-string append makes the goods count text, so setText does not look it up as a
        // string resource id.
        myHolder.tv_goodnum.setText(list.get(position).getGoodsNum() + "");
        myHolder.tv_detail.setText(list.get(position).getDetailmsg());
        Glide.with(mContext).load(list.get(position).getOrderimg()).into(myHolder.iv_image);

        // The position is fixed when the row is bound, so the host receives that index for taps on
        // this row.
        myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, position);
            }
        });
        // A tap on the cancel text is routed to the listener from setOnrightClickListener1.
        myHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onrightClickListener1.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list, so counting never touches a missing list.
        return null == list ? 0 : list.size();
    }

    /**
     * Caches the row's views by their _3 ids when the holder is created so binding does not search
     * the view tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_num, tv_status, tv_title, tv_detail, tv_price, tv_goodnum, tv_allnum, tv_allprice, tv_cancel;
        ImageView iv_image;
        LinearLayout linearLayout;

        public MyHolder(View view) {
            super(view);
            tv_num = view.findViewById(R.id.tv_num_3);
            tv_status = view.findViewById(R.id.tv_status_3);
            tv_title = view.findViewById(R.id.tv_title_3);
            tv_detail = view.findViewById(R.id.tv_detail_3);
            tv_price = view.findViewById(R.id.tv_price_3);
            tv_goodnum = view.findViewById(R.id.tv_goodnum_3);
            tv_allnum = view.findViewById(R.id.tv_allnum_3);
            tv_allprice = view.findViewById(R.id.tv_allprice_3);
            tv_cancel = view.findViewById(R.id.tv_cancel_3);

            iv_image = view.findViewById(R.id.iv_image_3);
            linearLayout = view.findViewById(R.id.ll);

        }
    }
}
