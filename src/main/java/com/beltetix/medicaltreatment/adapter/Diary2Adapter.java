/*
 * Builds a feed of diary entries. Each row shows the author avatar, nick, time, text, cycle label,
 * and view, like and comment counts, plus a three-column nested grid of the entry's images. The
 * type string given at construction decides whether the delete icon is hidden. Four host callbacks
 * receive the row position: one each for the row layout, the like icon, the delete icon and the
 * comment-count text. Data arrives only through refresh, which rebinds every row.
 */
package com.beltetix.medicaltreatment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.UserDiaryBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Diary2Adapter extends RecyclerView.Adapter<Diary2Adapter.MyHolder> {


    private ArrayList<UserDiaryBean.DataBean> list = new ArrayList<>();
    private Context mContext;

    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    private OnItemDetailClikListener onItemDetailClikListener;
    private OnItemCompileClikListenter onItemCompileClikListenter;
    private OnItemDelClikListenter onItemDelClikListenter;
    /**
     * Fixed for the adapter's life; must be non-null because onBindViewHolder calls equals on it.
     */
    private String type;
    public interface OnItemDelClikListenter{
        void onItemClick(View v, int postion);
    }
    public interface OnItemCompileClikListenter{
        void onItemClick(View v, int postion);
    }
    public interface OnItemDetailClikListener{
        void onItemClick(View v, int postion);
    }
    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }


    public Diary2Adapter(Context context,String type) {
        this.mContext = context;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnItemDetailClikListener(OnItemDetailClikListener itemDetailClikListener) {
        onItemDetailClikListener = itemDetailClikListener;
    }

    public void setOnItemCompileClikListenter(OnItemCompileClikListenter itemCompileClikListenter) {
        onItemCompileClikListenter = itemCompileClikListenter;
    }

    public void setOnItemDelClikListenter(OnItemDelClikListenter itemDelClikListenter) {
        onItemDelClikListenter = itemDelClikListenter;
    }

    /**
     * Replaces the list by reference and rebinds every visible row, including each row's nested
     * image grid.
     */
    public  void refresh(ArrayList<UserDiaryBean.DataBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.from(mContext).inflate(R.layout.item_diary2_layout, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Only the value "1" hides the delete icon; since type never changes, every row of one
        // adapter gets the same visibility.
        if (type.equals("1")){
            holder.iv_cancel.setVisibility(View.GONE);
        }
        // Picks the like icon: isaBoolean false gives ic_good_g, and true gives ic_good_b.
        if (!list.get(position).isaBoolean()){
            Glide.with(mContext).load(R.mipmap.ic_good_g).into(holder.iv_good);
        }else {
            Glide.with(mContext).load(R.mipmap.ic_good_b).into(holder.iv_good);
        }
        // Runs after the check above and overrides it, e.g. isaBoolean false with userfabulous "1"
        // still shows ic_good_b; userfabulous must be non-null.
        if (list.get(position).getUserfabulous().equals("1")){
            Glide.with(mContext).load(R.mipmap.ic_good_b).into(holder.iv_good);
        }

        // Each bind sets a new three-column GridLayoutManager and a new Image2Adapter built from
        // this entry's image list, so a recycled row never keeps the previous entry's images.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        final Image2Adapter mAdapter = new Image2Adapter(mContext, list.get(position).getImgesArrys(), 2);
        holder.recyclerView.setAdapter(mAdapter);
        holder.tv_position.setText("第"+list.get(position).getWeekid()+"周期");
        holder.tv_title.setText(list.get(position).getNick());
        holder.tv_time.setText(list.get(position).getTime());
        holder.tv_content.setText(list.get(position).getLogdetail());
        // Appending "" turns the numeric counts into strings, so setText treats them as text
        // rather than as a resource id.
        holder.tv_look.setText(list.get(position).getLooknum()+"");
        holder.tv_good.setText(list.get(position).getPraisenum()+"");
        holder.tv_compile.setText(list.get(position).getCommentCount()+"");

        Glide.with(mContext).load(list.get(position).getHeadPortrait()).into(holder.circleImageView);
        // Every listener must be registered before its view is tapped, since each handler calls it
        // without a null check.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDetailClikListener.onItemClick(v,position);
            }
        });
        holder.iv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v,position);
            }
        });

        holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelClikListenter.onItemClick(v,position);
            }
        });

        holder.tv_compile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCompileClikListenter.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Looks up all child views of a diary row once; tv_position reads the id tv_pisition as the
     * layout declares it.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_time,tv_content,tv_look,tv_good,tv_compile,tv_position;
        ImageView iv_good,iv_cancel;
        RecyclerView recyclerView;
        CircleImageView circleImageView;
        LinearLayout linearLayout;
        public MyHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.civ);
            tv_position = itemView.findViewById(R.id.tv_pisition);
            tv_compile = itemView.findViewById(R.id.tv_compile);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_look = itemView.findViewById(R.id.tv_look);
            iv_good = itemView.findViewById(R.id.iv_good);
            tv_good = itemView.findViewById(R.id.tv_good);
            recyclerView = itemView.findViewById(R.id.rc);
            iv_cancel = itemView.findViewById(R.id.iv_cancel);
            linearLayout = itemView.findViewById(R.id.ll);
        }
    }
}
