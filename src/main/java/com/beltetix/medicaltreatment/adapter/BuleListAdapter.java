/*
 * Displays a list of strings, one text row each, from a list passed to the constructor that
 * refresh can replace.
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

import java.util.ArrayList;
import java.util.List;

public class BuleListAdapter extends RecyclerView.Adapter<BuleListAdapter.MyHolder> {

    /**
     * The constructor replaces this initial empty list with its argument, so the list may still be
     * null; getItemCount then reports zero rows.
     */
    private List<String> list = new ArrayList<>();
    private Context mContext;

    private LayoutInflater mInflater;


    public BuleListAdapter( Context context,List<String> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list by reference and redraws all rows.
     */
    public  void refresh(List<String> list){
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_bulelist_layout, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {

        // toString on a String returns the same text; a null element would throw here.
        holder.textView.setText(list.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return list ==null?0: list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }
}
