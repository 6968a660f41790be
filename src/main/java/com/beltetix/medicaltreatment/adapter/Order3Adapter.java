/*
 * Shows order records in a RecyclerView, one row per Order2ListBean.DataBean, using the
 * item_orger_3_layout row. The list comes from the two-argument constructor or from refresh.
 * onBindViewHolder copies each record's fields into the row's views and loads its image with
 * Glide. Three callback interfaces send taps back to the host: a tap on the whole row, on the pay
 * text and on the cancel text, each with the row's position. The listeners are kept in fields and
 * are called without a check, so they must be set before rows can be tapped.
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

public class Order3Adapter extends RecyclerView.Adapter<Order3Adapter.MyHolder> {
    private Context mContext;
    /**
     * Starts empty, so the one-argument constructor shows zero rows; refresh and the two-argument
     * constructor replace this reference rather than copying into it.
     */
    private ArrayList<Order2ListBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnleftClickListener1 onleftClickListener1;
    private OnrightClickListener1 onrightClickListener1;

    public Order3Adapter(Context context) {
        this.mContext = context;
    }

    public Order3Adapter(Context context, ArrayList<Order2ListBean.DataBean> list) {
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
     * The adapter keeps the caller's list object itself, not a copy, and redraws every row; a null
     * list gives zero rows because getItemCount maps null to 0.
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
        // Inflated without a parent, so the row is not attached here; RecyclerView adds the
        // returned view to the list itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_orger_3_layout, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // Each text is built from the record at this position: the order number and the item count
        // get fixed labels, and prices get a ￥ prefix, e.g. an orderprice of 25.5 shows as ￥25.5.
        myHolder.tv_num.setText("订单编号：" + list.get(position).getOrderno());
        myHolder.tv_title.setText(list.get(position).getOrderName());
        myHolder.tv_allnum.setText("共计：" + list.get(position).getOderNum() + "件商品 小计：");
        myHolder.tv_allprice.setText("￥" + list.get(position).getOrderprice());
        myHolder.tv_price.setText("￥" + list.get(position).getPrice());
        // Appending an empty string turns the count into text, so setText takes the string
        // overload and does not treat a number as a resource id.
        myHolder.tv_goodnum.setText(list.get(position).getGoodsNum() + "");
        myHolder.tv_detail.setText(list.get(position).getDetailmsg());
        Glide.with(mContext).load(list.get(position).getOrderimg()).into(myHolder.iv_image);


        // Each handler captures the position given at bind time, so a tap reports that index until
        // the row is bound again.
        myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        // The pay text reports to the listener set by setOnrightClickListener1, and the cancel
        // text below reports to the one set by setOnleftClickListener1.
        myHolder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onrightClickListener1.onItemClick(view, position);
            }
        });
        myHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onleftClickListener1.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can ask for a count before any list is
        // supplied.
        return null == list ? 0 : list.size();
    }

    /**
     * Finds each row's views once, when the holder is created, so each later bind reuses them; ids
     * carry the _2 suffix of this layout, and the row container is ll.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_num, tv_status, tv_title, tv_detail, tv_price, tv_goodnum, tv_allnum, tv_allprice, tv_cancel, tv_pay;
        ImageView iv_image;
        LinearLayout linearLayout;

        public MyHolder(View view) {
            super(view);
            tv_num = view.findViewById(R.id.tv_num_2);
            tv_status = view.findViewById(R.id.tv_status_2);
            tv_title = view.findViewById(R.id.tv_title_2);
            tv_detail = view.findViewById(R.id.tv_detail_2);
            tv_price = view.findViewById(R.id.tv_price_2);
            tv_goodnum = view.findViewById(R.id.tv_goodnum_2);
            tv_allnum = view.findViewById(R.id.tv_allnum_2);
            tv_allprice = view.findViewById(R.id.tv_allprice_2);
            tv_cancel = view.findViewById(R.id.tv_cancel_2);
            tv_pay = view.findViewById(R.id.tv_pay_2);
            iv_image = view.findViewById(R.id.iv_image_2);
            linearLayout = view.findViewById(R.id.ll);

        }
    }
}
