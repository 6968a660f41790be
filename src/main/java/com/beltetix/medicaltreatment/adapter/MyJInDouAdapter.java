/*
 * A RecyclerView adapter that inflates a row layout but reports no items, so the list it backs
 * stays empty and its bind step never runs for any row.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetix.medicaltreatment.R;

/**
 * Gold bean records. Its screen hands it no records, so it has no rows.
 */
public class MyJInDouAdapter extends RecyclerView.Adapter<MyJInDouAdapter.MyHolder> {
    private LayoutInflater mInflater;

    public MyJInDouAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(mInflater.inflate(R.layout.item_collectionrecords_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The fixed count of zero is what keeps the list empty; since binding does nothing, a
        // positive count would show blank, unfilled rows.
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View view) {
            super(view);
        }
    }
}
