/*
 * Lists point-earning tasks, showing each task's detail text and an action button. The button
 * label depends on the row's position rather than on the item's content, and only the first row
 * also looks at the item's status. A tap on the button passes the position and that item's status
 * to the listener, which must be set beforehand.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.UserTaskInfoBean;

import java.util.ArrayList;

public class GetIntegralAdapter extends RecyclerView.Adapter<GetIntegralAdapter.MyHolder> {

    private Context mContext;
    // 视图加载器
    private LayoutInflater mInflater;
    private ArrayList<UserTaskInfoBean.DataBean> list = new ArrayList<>();


    private OnItemClickListener mItemClickListener;

    public GetIntegralAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    //点击
    public interface OnItemClickListener {
        /**
         * status is the item's getStatus value, so the caller can branch on it without reading the
         * list again.
         */
        void onItemClick(View view, int position, int status);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Stores the caller's list reference and redraws all rows; a null list yields zero rows.
     */
    public void refresh(ArrayList<UserTaskInfoBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_usertaskinfo_layout, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).getDetail());

        // Labels assume a fixed task order. Row 0 with status 0 shows "注册", and with any other
        // status "已注册". Rows 1 to 3 get fixed labels, and rows past index 3 leave tv_bt's text
        // unchanged.
        switch (position) {
            case 0:
                if (list.get(position).getStatus() == 0) {
                    holder.tv_bt.setText("注册");
                } else {
                    holder.tv_bt.setText("已注册");
                }
                break;
            case 1:
                holder.tv_bt.setText("立即邀请");
                break;
            case 2:
                holder.tv_bt.setText("再次购买");
                break;
            case 3:
                holder.tv_bt.setText("写日记");
                break;
        }

        holder.tv_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read from the list when the tap happens, so it reflects the list held
                // at that moment.
                mItemClickListener.onItemClick(v, position, list.get(position).getStatus());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_bt;

        public MyHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_bt = (TextView) view.findViewById(R.id.tv_bt);
        }
    }
}
