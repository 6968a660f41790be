/*
 * Shows a list of address records in a RecyclerView, one row per record with name, phone, area
 * plus detail address and a default-address marker. The host supplies data through refresh and
 * registers four click callbacks. onBindViewHolder wires each row's edit text, delete text, marker
 * image and outer layout to these callbacks, passing the row's position. The host resolves that
 * position against the list it passed to refresh.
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
import com.beltetix.medicaltreatment.bean.AddressArrayBean;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyHolder> {


    private Context mContext;
    /**
     * Held by reference from refresh, not copied; null until the first refresh, which getItemCount
     * treats as zero rows.
     */
    private ArrayList<AddressArrayBean.DataBean> list;

    private LayoutInflater mInflater;
    private OnDeleteItemClickListener onDeleteItemClickListener;
    private OnCompileItemClickListener onCompileItemClickListener;
    private OnDefaultItemClikListener onDefaultItemClikListener;
    public interface OnDeleteItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface OnCompileItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface OnDefaultItemClikListener {
        void onItemClick(View view, int position);
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }



    private OnItemClickListener mItemClickListener;
    public AddressAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole data set and redraws every visible row; passing null empties the list.
     */
    public  void refresh(ArrayList<AddressArrayBean.DataBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener itemClickListener) {
        onDeleteItemClickListener = itemClickListener;
    }

    public void setOnCompileItemClickListener(OnCompileItemClickListener itemClickListener) {
        onCompileItemClickListener = itemClickListener;
    }
    public void setOnDefaultItemClikListener(OnDefaultItemClikListener itemClikListener) {
        onDefaultItemClikListener = itemClikListener;
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // from is a static method, so this gets an inflater for mContext rather than using
        // mInflater; inflating with the parent but attachToRoot false lets the row keep its XML
        // layout params while RecyclerView attaches it.
        View view = mInflater.from(mContext).inflate(R.layout.item_address_layout, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {

        holder.name.setText(list.get(position).getName());
        holder.tv_phone.setText(list.get(position).getPhone());
        // Area and detail address are joined with no separator, e.g. area "East District" and
        // detail "12 Road" show as "East District12 Road".
        holder.address.setText(list.get(position).getArea()+list.get(position).getDetailaddress());
        // isDefault 0 loads the click image and 1 loads the unclick image; no other value changes
        // the marker.
        if (list.get(position).getIsDefault()==0){
            Glide.with(mContext).load(R.mipmap.click).into(holder.iv_choose);
        }else if (list.get(position).getIsDefault()==1){
            Glide.with(mContext).load(R.mipmap.unclick).into(holder.iv_choose);
        }
        // Each listener must be set before its view is tapped, because the handler calls it
        // without a null check.
        holder.tv_compile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompileItemClickListener.onItemClick(v,position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItemClickListener.onItemClick(v,position);
            }
        });
        holder.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDefaultItemClikListener.onItemClick(v,position);
            }
        });
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null-safe count so the adapter can be attached before refresh delivers data.
        return list==null?0:list.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding avoids repeated lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView name,tv_phone,address,tv_compile,tv_delete;
        ImageView iv_choose;
        LinearLayout linearLayout;
        public MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            address = itemView.findViewById(R.id.address);
            tv_compile = itemView.findViewById(R.id.tv_compile);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            iv_choose = itemView.findViewById(R.id.iv_choose);
            linearLayout = itemView.findViewById(R.id.ll);
        }
    }
}
