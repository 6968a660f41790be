/*
 * Lists Android platform BluetoothDevice objects, showing each device's name and hardware address
 * on a row from item_blue_layout. The caller supplies the device list through refresh, which
 * replaces the list reference and redraws every row. A tap on the row container reports the view
 * and its bound position to the listener, which must be set before rows are tapped.
 */
package com.beltetix.medicaltreatment.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.medicaltreatment.R;

import java.util.ArrayList;
import java.util.List;

public class MyBluetooth2Adapter extends RecyclerView.Adapter<MyBluetooth2Adapter.MyHolder> {

    private Context mContext;
    // 视图加载器
    private LayoutInflater mInflater;
    /**
     * Empty until refresh; after that it holds the caller's list itself, so the caller's later
     * edits appear only after another notify.
     */
    private List<BluetoothDevice> list = new ArrayList<>();


    private MyBluetooth2Adapter.OnItemClickListener mItemClickListener;

    public MyBluetooth2Adapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    //点击
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(MyBluetooth2Adapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public MyBluetooth2Adapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_blue_layout, parent, false);
        MyBluetooth2Adapter.MyHolder holder = new MyBluetooth2Adapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyBluetooth2Adapter.MyHolder holder, final int position) {
        // position is final, so the tap reports the index the row had when it was last bound.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        // getName can be null for a device that has not reported a name; TextView shows null as
        // empty text, while getAddress gives the MAC string.
        holder.textView.setText(list.get(position).getName());
        holder.tv_mac.setText(list.get(position).getAddress());
    }

    /**
     * Passing null is allowed and yields zero rows through getItemCount.
     */
    public void refresh(List<BluetoothDevice> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Caches the name and address TextViews and the ll row container, which takes the click
     * listener.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView textView, tv_mac;

        public MyHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
            tv_mac = (TextView) view.findViewById(R.id.tv_mac);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll);
        }
    }
}
