/*
 * Shows question-and-answer entries from AnswersListBean.DataBean in a RecyclerView with
 * item_qust_layout. Data is supplied only through refresh, since the constructor leaves the list
 * empty. Each row shows an entry's title and detail, and a tap on its container reports the row's
 * position to the listener set by setOnItemClickListener, which must be set before rows are
 * tapped.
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
import com.beltetix.medicaltreatment.bean.AnswersListBean;

import java.util.ArrayList;

public class QustAdapter extends RecyclerView.Adapter<QustAdapter.MyHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<AnswersListBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public QustAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list object, not a copy, and redraws every row; null gives zero rows.
     */
    public void refresh(ArrayList<AnswersListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The static LayoutInflater.from builds an inflater from mContext, and the row is inflated
        // without a parent because RecyclerView attaches it.
        View view = mInflater.from(mContext).inflate(R.layout.item_qust_layout, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // Title goes to the question text and detail to the answer text.
        myHolder.tv_ask.setText(list.get(position).getTitle());
        myHolder.tv_answer.setText(list.get(position).getDetail());
        // The position is captured at bind time and passed to the host on tap.
        myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null counts as an empty list.
        return null == list ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_ask, tv_answer;
        LinearLayout linearLayout;

        public MyHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.ll);
            tv_ask = view.findViewById(R.id.tv_ask);
            tv_answer = view.findViewById(R.id.tv_answer);
        }
    }
}
