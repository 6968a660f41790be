/*
 * Renders comments, each row showing the commenter's nick, time, text and a round avatar that
 * Glide loads from the comment's head portrait value. The list is replaced as a whole through
 * refresh, which redraws every row.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.UserDiaryDetailBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyHolder> {


    /**
     * Starts empty, so no rows show before refresh; refresh may later set it to null, which
     * getItemCount also treats as empty.
     */
    private ArrayList<UserDiaryDetailBean.CommentArrayBean> list = new ArrayList<>();
    private Context mContext;

    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }



    public CommentAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


    public  void refresh(ArrayList<UserDiaryDetailBean.CommentArrayBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout_ attributes on the XML root are not applied here,
        // and RecyclerView gives the row default layout params when it attaches it.
        View view = mInflater.from(mContext).inflate(R.layout.item_comment_layout, null);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        holder.tv_msg.setText(list.get(position).getDetail());
        holder.tv_name.setText(list.get(position).getNick());
        holder.tv_time.setText(list.get(position).getTime());
        // Glide loads the avatar asynchronously into the CircleImageView and ties the request to
        // mContext's lifecycle.
        Glide.with(mContext).load(list.get(position).getHeadPortrait()).into(holder.civ);
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Looks up the three text views and the avatar once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_time,tv_msg;
        CircleImageView civ;
        public MyHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            civ = itemView.findViewById(R.id.civ);
        }
    }
}
