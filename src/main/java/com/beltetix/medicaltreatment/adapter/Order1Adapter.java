/*
 * Shows a list of orders in a RecyclerView, where each row comes from one layout holding four
 * blocks and only the block for the order's status is made visible. onCreateViewHolder inflates
 * that layout, and MyHolder looks up every view in all four blocks once. onBindViewHolder then
 * hides all blocks, picks one by getStatus(), fills its texts, loads its image with Glide and
 * installs click handlers. Those handlers pass the clicked view and the row position to listeners
 * that the caller registers through the setters. refresh() swaps in a new list and rebinds every
 * row.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.AllOrderBean;

import java.util.ArrayList;

public class Order1Adapter extends RecyclerView.Adapter<Order1Adapter.MyHolder> {

    /**
     * Used both to inflate rows and as the Glide request scope, so it must stay valid as long as
     * rows can be bound.
     */
    private Context mContext;

    /**
     * Starts empty so getItemCount() is 0 before any data arrives; refresh() and the two-argument
     * constructor replace it with the caller's own list reference, so later edits to that list
     * appear only after a notify call.
     */
    private ArrayList<AllOrderBean.DataBean> list=new ArrayList<>();

    /**
     * Leaves the list empty; data is expected to come later through refresh().
     */
    public Order1Adapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public Order1Adapter(Context mContext, ArrayList<AllOrderBean.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 条目点击监听
     */
    private OnItemClickListener1 mItemClickListener1;

    /**
     * Row-tap listeners: listener 1 fires from block rl_1 (status 1), 2 from rl_2 (status 2), 3
     * from rl_3 (status 3) and 4 from rl_4 (status 6); the bind code calls them without a null
     * check, so each block that can be shown needs its listener set first.
     */
    private OnItemClickListener2 mItemClickListener2;

    private  OnItemClickListener3 mItemClickListener3;

    private  OnItemClickListener4 mItemClickListener4;


    /**
     * The four interfaces share one signature; being separate types lets a caller pass a distinct
     * handler for each status block.
     */
    public interface OnItemClickListener1 {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListener3 {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListener4 {
        void onItemClick(View view, int position);
    }

    /**
     * Each setter replaces any listener set before; the value is read when a click happens, so
     * setting it after binding still takes effect.
     */
    public void setOnItemClickListener1(OnItemClickListener1 itemClickListener1) {
        this.mItemClickListener1 = itemClickListener1;
    }

    public void setOnItemClickListener2(OnItemClickListener2 itemClickListener2) {
        this.mItemClickListener2 = itemClickListener2;
    }

    public void setOnItemClickListener3(OnItemClickListener3 itemClickListener3) {
        this.mItemClickListener3 = itemClickListener3;
    }

    public void setOnItemClickListener4(OnItemClickListener4 itemClickListener4) {
        this.mItemClickListener4 = itemClickListener4;
     }


    /**
     * 左点击
     */
    private OnleftClickListener1 onleftClickListener1;

    /**
     * Left-action listeners: 1 and 2 are called from the cancel views tv_cancel_1 and tv_cancel_2
     * of the status 1 and status 2 blocks.
     */
    private OnleftClickListener2 onleftClickListener2;

    private  OnleftClickListener3 onleftClickListener3;

    private  OnleftClickListener4 onleftClickListener4;

    public interface OnleftClickListener1 {
        void onItemClick(View view, int position);
    }

    public interface OnleftClickListener2 {
        void onItemClick(View view, int position);
    }

    public interface OnleftClickListener3 {
        void onItemClick(View view, int position);
    }

    public interface OnleftClickListener4 {
        void onItemClick(View view, int position);
    }

    public void setOnleftClickListener1(OnleftClickListener1 onleftClickListener1) {
        this.onleftClickListener1 = onleftClickListener1;
    }

    public void setOnleftClickListener2(OnleftClickListener2 onleftClickListener2) {
        this.onleftClickListener2 = onleftClickListener2;
    }

    public void setOnleftClickListener3(OnleftClickListener3 onleftClickListener3) {
        this.onleftClickListener3 = onleftClickListener3;
    }

    public void setOnleftClickListener4(OnleftClickListener4 onleftClickListener4) {
        this.onleftClickListener4 = onleftClickListener4;
    }

    /**
     * 右点击
     */
    private OnrightClickListener1 onrightClickListener1;

    /**
     * Right-action listeners: 1 and 2 are called from the pay views tv_pay_1 and tv_pay_2, while 3
     * and 4 are called from the cancel views tv_cancel_3 and tv_cancel_4 of the status 3 and
     * status 6 blocks.
     */
    private OnrightClickListener2 onrightClickListener2;

    private  OnrightClickListener3 onrightClickListener3;

    private  OnrightClickListener4 onrightClickListener4;

    public interface OnrightClickListener1 {
        void onItemClick(View view, int position);
    }

    public interface OnrightClickListener2 {
        void onItemClick(View view, int position);
    }

    public interface OnrightClickListener3 {
        void onItemClick(View view, int position);
    }

    public interface OnrightClickListener4 {
        void onItemClick(View view, int position);
    }

    public void setOnrightClickListener1(OnrightClickListener1 onrightClickListener1) {
        this.onrightClickListener1 = onrightClickListener1;
    }

    public void setOnrightClickListener2(OnrightClickListener2 onrightClickListener2) {
        this.onrightClickListener2 = onrightClickListener2;
    }
    public void setOnrightClickListener3(OnrightClickListener3 onrightClickListener3) {
        this.onrightClickListener3 = onrightClickListener3;
    }

    public void setOnrightClickListener4(OnrightClickListener4 onrightClickListener4) {
        this.onrightClickListener4 = onrightClickListener4;
    }


    /**
     * Because no diff is computed, notifyDataSetChanged() rebinds every visible row; passing null
     * makes getItemCount() return 0, so no row is bound.
     */
    public void refresh(ArrayList<AllOrderBean.DataBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored: every row uses the same four-block layout, and the visible block is
     * chosen at bind time.
     */
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // The parent is passed (not attached), so the root layout parameters written in the item XML
       // apply to the row view.
       View view= LayoutInflater.from(mContext).inflate(R.layout.item_orger_1_layout,parent,false);
        // The holder's constructor does all the findViewById lookups once per inflated row.
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // A recycled holder may show another status's block, so all four are hidden first; only
        // status 1, 2, 3 and 6 then show one, and any other status shows an empty row.
        holder.rl_1.setVisibility(View.GONE);
        holder.rl_2.setVisibility(View.GONE);
        holder.rl_3.setVisibility(View.GONE);
        holder.rl_4.setVisibility(View.GONE);
        // Status mapping: 1 shows rl_1 labelled 待付款, 2 shows rl_2 labelled 待发货, 3 shows rl_3
        // labelled 待收货, and 6 shows rl_4 labelled 已完成.
        switch (list.get(position).getStatus()){
            case 1:
                holder.rl_1.setVisibility(View.VISIBLE);
                holder.tv_status_1.setText("待付款");
                holder.tv_num_1.setText("订单编号 "+list.get(position).getOrderno());
                holder.tv_title_1.setText(list.get(position).getOrderName());
                // The count label and the total are two views; for example, with getOderNum() 3
                // and getOrderprice() 59.9 the row reads "共计：3件商品 小计：" followed by "￥59.9".
                holder.tv_allnum_1.setText("共计："+list.get(position).getOderNum()+"件商品 小计：");
                holder.tv_allprice_1.setText("￥"+ list.get(position).getOrderprice());
                holder.tv_price_1.setText("￥"+list.get(position).getPrice());
                // Appending "" turns the value into a String, so setText(CharSequence) is used; an
                // int passed directly would pick setText(int) and be read as a resource id.
                holder.tv_goodnum_1.setText(list.get(position).getGoodsNum()+"");
                holder.tv_detail_1.setText(list.get(position).getDetailmsg());
                // Glide loads asynchronously, and into() on a recycled ImageView replaces that
                // view's earlier request, so a fast scroll does not leave an older order's
                // picture.
                Glide.with(mContext).load(list.get(position).getOrderimg())
                        .into(holder.iv_image_1);
                // The handlers are reinstalled on each bind, so a recycled row reports the
                // position of its latest bind; that position is an index into list.
                holder.rl_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener1.onItemClick(v,position);
                    }
                });
                // In the status 1 block, the cancel view is the left action.
                holder.tv_cancel_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onleftClickListener1.onItemClick(v,position);
                    }
                });
                // In the status 1 block, the pay view is the right action.
                holder.tv_pay_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onrightClickListener1.onItemClick(v,position);
                    }
                });
                break;
            case 2:
                // Status 2 repeats the status 1 pattern using the _2 views and the second listener
                // of each kind.
                holder.rl_2.setVisibility(View.VISIBLE);
                holder.tv_status_2.setText("待发货");
                holder.tv_num_2.setText("订单编号 "+list.get(position).getOrderno());
                holder.tv_title_2.setText(list.get(position).getOrderName());
                holder.tv_allnum_2.setText("共计："+list.get(position).getOderNum()+"件商品 小计：");
                holder.tv_allprice_2.setText("￥"+list.get(position).getOrderprice());
                holder.tv_price_2.setText("￥"+list.get(position).getPrice());
                holder.tv_goodnum_2.setText(list.get(position).getGoodsNum()+"");
                holder.tv_detail_2.setText(list.get(position).getDetailmsg());
                Glide.with(mContext).load(list.get(position).getOrderimg())
                        .into(holder.iv_image_2);
                holder.rl_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener2.onItemClick(v,position);
                    }
                });
                holder.tv_cancel_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onleftClickListener2.onItemClick(v,position);
                    }
                });
                holder.tv_pay_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onrightClickListener2.onItemClick(v,position);
                    }
                });
                break;
            case 3:
                // Status 3 installs only two handlers: a row tap and the cancel view.
                holder.rl_3.setVisibility(View.VISIBLE);
                holder.tv_status_3.setText("待收货");
                holder.tv_num_3.setText("订单编号 "+list.get(position).getOrderno());
                holder.tv_title_3.setText(list.get(position).getOrderName());
                holder.tv_allnum_3.setText("共计："+list.get(position).getOderNum()+"件商品 小计：");
                holder.tv_allprice_3.setText("￥"+list.get(position).getOrderprice());
                holder.tv_price_3.setText("￥"+list.get(position).getPrice());
                holder.tv_goodnum_3.setText(list.get(position).getGoodsNum()+"");
                holder.tv_detail_3.setText(list.get(position).getDetailmsg());
                Glide.with(mContext).load(list.get(position).getOrderimg())
                        .into(holder.iv_image_3);
                holder.rl_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener3.onItemClick(v,position);
                    }
                });
                // Here the cancel view reports to right listener 3, not a left listener.
                holder.tv_cancel_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onrightClickListener3.onItemClick(v,position);
                    }
                });
                break;
            case 6:
                // Status 6, not 4, selects the fourth block; statuses 4 and 5 match no case.
                holder.rl_4.setVisibility(View.VISIBLE);
                holder.tv_status_4.setText("已完成");
                holder.tv_num_4.setText("订单编号 "+list.get(position).getOrderno());
                holder.tv_title_4.setText(list.get(position).getOrderName());
                holder.tv_allnum_4.setText("共计："+list.get(position).getOderNum()+"件商品 小计：");
                holder.tv_allprice_4.setText("￥"+list.get(position).getOrderprice());
                holder.tv_price_4.setText("￥"+list.get(position).getPrice());
                holder.tv_goodnum_4.setText(list.get(position).getGoodsNum()+"");
                holder.tv_detail_4.setText(list.get(position).getDetailmsg());
                Glide.with(mContext).load(list.get(position).getOrderimg())
                        .into(holder.iv_image_4);
                holder.rl_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener4.onItemClick(v,position);
                    }
                });
                // As in status 3, the cancel view reports to the right listener of the same block.
                holder.tv_cancel_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onrightClickListener4.onItemClick(v,position);
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Counting a null list as 0 lets refresh(null) clear the list without onBindViewHolder
        // ever indexing into null.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the views of all four blocks; the suffix 1 to 4 names the block, and binding touches
     * only the suffix of the block it shows.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_num_1;TextView tv_num_2;TextView tv_num_3;TextView tv_num_4;

        TextView tv_status_1;TextView tv_status_2;TextView tv_status_3;TextView tv_status_4;

        ImageView iv_image_1;ImageView iv_image_2;ImageView iv_image_3;ImageView iv_image_4;

        TextView tv_title_1;TextView tv_title_2;TextView tv_title_3;TextView tv_title_4;

        TextView tv_detail_1;TextView tv_detail_2;TextView tv_detail_3;TextView tv_detail_4;

        TextView tv_price_1;TextView tv_price_2;TextView tv_price_3;TextView tv_price_4;

        TextView tv_goodnum_1;TextView tv_goodnum_2;TextView tv_goodnum_3;TextView tv_goodnum_4;

        TextView tv_allnum_1;TextView tv_allnum_2;TextView tv_allnum_3;TextView tv_allnum_4;

        TextView tv_allprice_1;TextView tv_allprice_2;TextView tv_allprice_3;TextView tv_allprice_4;

        TextView tv_cancel_1;TextView tv_cancel_2;TextView tv_cancel_3;TextView tv_cancel_4;

        TextView tv_pay_1;TextView tv_pay_2;TextView tv_pay_3;TextView tv_pay_4;

        RelativeLayout rl_1;RelativeLayout rl_2;RelativeLayout rl_3;RelativeLayout rl_4;

        /**
         * All lookups happen once here, so binding only sets values on fields it already holds.
         */
        public MyHolder(View view) {
            super(view);
            tv_num_1=view.findViewById(R.id.tv_num_1);
            tv_num_2=view.findViewById(R.id.tv_num_2);
            tv_num_3=view.findViewById(R.id.tv_num_3);
            tv_num_4=view.findViewById(R.id.tv_num_4);

            tv_status_1=view.findViewById(R.id.tv_status_1);
            tv_status_2=view.findViewById(R.id.tv_status_2);
            tv_status_3=view.findViewById(R.id.tv_status_3);
            tv_status_4=view.findViewById(R.id.tv_status_4);

            iv_image_1=view.findViewById(R.id.iv_image_1);
            iv_image_2=view.findViewById(R.id.iv_image_2);
            iv_image_3=view.findViewById(R.id.iv_image_3);
            iv_image_4=view.findViewById(R.id.iv_image_4);

            tv_title_1=view.findViewById(R.id.tv_title_1);
            tv_title_2=view.findViewById(R.id.tv_title_2);
            tv_title_3=view.findViewById(R.id.tv_title_3);
            tv_title_4=view.findViewById(R.id.tv_title_4);

            tv_detail_1=view.findViewById(R.id.tv_detail_1);
            tv_detail_2=view.findViewById(R.id.tv_detail_2);
            tv_detail_3=view.findViewById(R.id.tv_detail_3);
            tv_detail_4=view.findViewById(R.id.tv_detail_4);

            tv_price_1=view.findViewById(R.id.tv_price_1);
            tv_price_2=view.findViewById(R.id.tv_price_2);
            tv_price_3=view.findViewById(R.id.tv_price_3);
            tv_price_4=view.findViewById(R.id.tv_price_4);

            tv_goodnum_1=view.findViewById(R.id.tv_goodnum_1);
            tv_goodnum_2=view.findViewById(R.id.tv_goodnum_2);
            tv_goodnum_3=view.findViewById(R.id.tv_goodnum_3);
            tv_goodnum_4=view.findViewById(R.id.tv_goodnum_4);

            tv_allnum_1=view.findViewById(R.id.tv_allnum_1);
            tv_allnum_2=view.findViewById(R.id.tv_allnum_2);
            tv_allnum_3=view.findViewById(R.id.tv_allnum_3);
            tv_allnum_4=view.findViewById(R.id.tv_allnum_4);

            tv_allprice_1=view.findViewById(R.id.tv_allprice_1);
            tv_allprice_2=view.findViewById(R.id.tv_allprice_2);
            tv_allprice_3=view.findViewById(R.id.tv_allprice_3);
            tv_allprice_4=view.findViewById(R.id.tv_allprice_4);

            tv_cancel_1=view.findViewById(R.id.tv_cancel_1);
            tv_cancel_2=view.findViewById(R.id.tv_cancel_2);
            tv_cancel_3=view.findViewById(R.id.tv_cancel_3);
            tv_cancel_4=view.findViewById(R.id.tv_cancel_4);

            // Pay views are looked up only for blocks 1 and 2, which are also the only blocks
            // whose bind code installs a pay handler.
            tv_pay_1=view.findViewById(R.id.tv_pay_1);
            tv_pay_2=view.findViewById(R.id.tv_pay_2);

            // These four containers are what onBindViewHolder hides and shows, and they receive
            // the row-tap handlers.
            rl_1=view.findViewById(R.id.rl_1);
            rl_2=view.findViewById(R.id.rl_2);
            rl_3=view.findViewById(R.id.rl_3);
            rl_4=view.findViewById(R.id.rl_4);
        }
    }

}
