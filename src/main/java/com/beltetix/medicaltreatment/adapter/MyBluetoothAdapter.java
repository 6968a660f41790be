/*
 * Same row layout and click handling as MyBluetooth2Adapter, but backed by the vise BLE library's
 * BluetoothLeDevice objects instead of platform BluetoothDevice. Each row shows the device name
 * and address. refresh replaces the list and redraws every row. A tap on the row container reports
 * the view and bound position to the listener, which must be set first.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.medicaltreatment.R;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.List;

public class MyBluetoothAdapter extends RecyclerView.Adapter<MyBluetoothAdapter.MyHolder> {

    private Context mContext;
    // 视图加载器
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list once refresh is called; it is not copied, so later edits need
     * another refresh or notify to show.
     */
    private List<BluetoothLeDevice> list = new ArrayList<>();


    private MyBluetoothAdapter.OnItemClickListener mItemClickListener;

    public MyBluetoothAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    //点击
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(MyBluetoothAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public MyBluetoothAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_blue_layout, parent, false);
        MyBluetoothAdapter.MyHolder holder = new MyBluetoothAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // The listener is attached on every bind, replacing the one left by a recycled holder, so
        // each row reports its current position.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        // Name and address come from the library's device wrapper; a null name shows as empty
        // text.
        holder.textView.setText( list.get(position).getName());
        holder.tv_mac.setText(list.get(position).getAddress());
    }

    /**
     * Passing null gives zero rows, since getItemCount checks for null.
     */
    public void refresh(List<BluetoothLeDevice> list) {
        this.list = list;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up tv, tv_mac and ll once per inflated row; these ids must exist in item_blue_layout.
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
