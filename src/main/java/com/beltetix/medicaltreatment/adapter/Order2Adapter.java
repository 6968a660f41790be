/*
 * Shows a list of orders in a RecyclerView, one layout per row with no status switching:
 * onBindViewHolder fills the texts and the Glide image from an Order2ListBean.DataBean. It
 * installs three click handlers, on the container, the pay view and the cancel view. Each handler
 * passes the clicked view and the row position to a listener the caller registers. refresh()
 * replaces the list and rebinds all rows.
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

public class Order2Adapter extends RecyclerView.Adapter<Order2Adapter.MyHolder> {

    private Context mContext;

    /**
     * Starts empty so the count is 0 until data arrives; refresh() and the two-argument
     * constructor store the caller's list reference itself.
     */
    private ArrayList<Order2ListBean.DataBean> list=new ArrayList<>();
    private LayoutInflater mInflater;


    public Order2Adapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public Order2Adapter(Context mContext, ArrayList<Order2ListBean.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * notifyDataSetChanged() rebinds every visible row; a null list yields a count of 0.
     */
    public void refresh(ArrayList<Order2ListBean.DataBean> list){
        this.list=list;
        notifyDataSetChanged();
    }


    /**
     * 条目点击监听
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Fired when the container with id ll is tapped; it is called without a null check, so it must
     * be set before rows can be tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    /**
     * 左点击
     */
    private OnleftClickListener1 onleftClickListener1;

    /**
     * Called from the cancel view.
     */
    public interface OnleftClickListener1 {
        void onItemClick(View view, int position);
    }

    public void setOnleftClickListener1(OnleftClickListener1 listener) {
        this.onleftClickListener1 = listener;
    }

    /**
     * 右点击
     */
    private OnrightClickListener1 onrightClickListener1;

    /**
     * Called from the pay view.
     */
    public interface OnrightClickListener1 {
        void onItemClick(View view, int position);
    }

    public void setOnrightClickListener1(OnrightClickListener1 listener) {
        this.onrightClickListener1 = listener;
    }



    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_orger_2_layout,null);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // Unlike Order1Adapter, this label has a colon after 订单编号.
        holder.tv_num.setText("订单编号："+list.get(position).getOrderno());
        holder.tv_title.setText(list.get(position).getOrderName());
        holder.tv_allnum.setText("共计："+list.get(position).getOderNum()+"件商品 小计：");
        holder.tv_allprice.setText("￥"+list.get(position).getOrderprice());
        holder.tv_price.setText("￥"+list.get(position).getPrice());
        // Appending "" makes this a String, so setText(CharSequence) is used rather than the
        // resource-id overload.
        holder.tv_goodnum.setText(list.get(position).getGoodsNum()+"");
        holder.tv_detail.setText(list.get(position).getDetailmsg());
        // into() on a recycled ImageView replaces its earlier request, so an older row's image is
        // not shown.
        Glide.with(mContext).load(list.get(position).getOrderimg())
                .into(holder.iv_image);
        // The handlers are reinstalled on every bind, so each one captures this bind's position as
        // an index into list.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v,position);
            }
        });
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onrightClickListener1.onItemClick(v,position);
            }
        });
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onleftClickListener1.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from being called on it.
        return list == null ? 0 : list.size();
    }


    /**
     * Caches one set of views per row, looked up by the _1-suffixed ids plus the container ll.
     */
    class MyHolder extends RecyclerView.ViewHolder {


        TextView tv_num;

        TextView tv_status;

        ImageView iv_image;

        TextView tv_title;

        TextView tv_detail;

        TextView tv_price;

        TextView tv_goodnum;

        TextView tv_allnum;

        TextView tv_allprice;

        TextView tv_cancel;

        TextView tv_pay;

        LinearLayout linearLayout;

        public MyHolder(View view) {
            super(view);
            tv_num=view.findViewById(R.id.tv_num_1);
            tv_status=view.findViewById(R.id.tv_status_1);
            tv_title=view.findViewById(R.id.tv_title_1);
            tv_detail=view.findViewById(R.id.tv_detail_1);
            tv_price=view.findViewById(R.id.tv_price_1);
            tv_goodnum=view.findViewById(R.id.tv_goodnum_1);
            tv_allnum =view.findViewById(R.id.tv_allnum_1);
            tv_allprice=view.findViewById(R.id.tv_allprice_1);
            tv_cancel=view.findViewById(R.id.tv_cancel_1);
            tv_pay=view.findViewById(R.id.tv_pay_1);
            iv_image=view.findViewById(R.id.iv_image_1);
            linearLayout=view.findViewById(R.id.ll);
        }
    }
}
