/*
 * Lists collection records, each row showing the submit date and a title built from the record's
 * phase number and day index. Data comes only through refresh. The list starts empty, so the
 * adapter shows nothing until refresh is called.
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
import com.beltetix.medicaltreatment.bean.CollectionRecordsBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionRecordsAdapter extends RecyclerView.Adapter<CollectionRecordsAdapter.MyHolder> {


    private Context mContext;
    private List<CollectionRecordsBean.DataBean> list = new ArrayList<>();

    private LayoutInflater mInflater;


    public CollectionRecordsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and redraws every row; null gives zero rows.
     */
    public  void refresh(List<CollectionRecordsBean.DataBean> list){
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_collectionrecords_layout, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {

        holder.tv_time.setText(list.get(position).getSubdate());
        // Places the phase number and day index into fixed text around them, e.g. phase 2 and
        // index 3 yield a title with 2 and 3 in those two slots.
        holder.tv_title.setText("第"+list.get(position).getPhasenum()+"周期第"+list.get(position).getSubdayindex()+"次采集成功");

    }

    @Override
    public int getItemCount() {
        return list==null?0: list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_time;
        public MyHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
