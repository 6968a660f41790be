/*
 * Shows a list of diary entries as RecyclerView rows, each with the author's avatar and nickname,
 * time, text, view/like/comment counts and a nested 3-column image grid. The entries come in
 * through refresh, which swaps in the caller's list and redraws every row. Taps are reported
 * through four callbacks, one each for the avatar, the text, the comment count and the like icon.
 * Each callback receives the tapped view and the position captured at bind time. Each listener
 * must be set before its view can be tapped, because the click handlers call it without a check.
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
import com.donkingliang.imageselector.view.SquareImageView;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.bean.UserAllDiaryBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.MyHolder> {

    private Context mContext;
    // 视图加载器
    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount is 0 before the first refresh; refresh replaces this reference
     * with the caller's list and does not copy it.
     */
    private ArrayList<UserAllDiaryBean.DataBean> list = new ArrayList<>();


    /**
     * Set by the setters below: the avatar tap uses mItemClickListener, the text tap the detail
     * listener, the comment count the compile listener, and the like icon the good listener.
     */
    private OnItemClickListener mItemClickListener;
    private OnItemDetailClikListener onItemDetailClikListener;
    private OnItemCompileClikListenter onItemCompileClikListenter;
    private OnItemGoodClikListenter onItemGoodClikListenter;

    public DiaryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    //点击
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 查看评论回复
     */
    public interface OnItemDetailClikListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemDetailClikListener(OnItemDetailClikListener onItemDetailClikListener) {
        this.onItemDetailClikListener = onItemDetailClikListener;
    }


    /**
     * 回复
     */
    public interface OnItemCompileClikListenter {
        void onItemClick(View view, int position);
    }


    public void setOnItemCompileClikListenter(OnItemCompileClikListenter onItemCompileClikListenter) {
        this.onItemCompileClikListenter = onItemCompileClikListenter;
    }

    /**
     * 点赞
     */
    public interface OnItemGoodClikListenter {
        void onItemClick(View view, int position);
    }


    public void setOnItemGoodClikListenter(OnItemGoodClikListenter onItemGoodClikListener) {
        this.onItemGoodClikListenter = onItemGoodClikListener;
    }


    /**
     * Keeps the caller's list itself, so later edits to it appear only after another notify call;
     * passing null makes getItemCount return 0.
     */
    public void refresh(ArrayList<UserAllDiaryBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The static LayoutInflater.from call builds an inflater from mContext; attachToRoot is
        // false because RecyclerView adds the row view itself.
        View view = mInflater.from(mContext).inflate(R.layout.item_diary_layout, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // A fresh grid manager and image adapter are set on every bind because holders are reused
        // across entries; mode 2 makes Image2Adapter read this entry's path list directly.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        Image2Adapter mAdapter = new Image2Adapter(mContext, list.get(position).getImgesArrys(), 2);
        holder.recyclerView.setAdapter(mAdapter);

        // 根据点赞状态设置图标
        // The like icon is ic_good_b when the flag is set and ic_good_g otherwise.
        if (!list.get(position).isaBoolean()){
            Glide.with(mContext).load(R.mipmap.ic_good_g).into(holder.iv_good);
        }else {
            Glide.with(mContext).load(R.mipmap.ic_good_b).into(holder.iv_good);
        }

        // position is final and captured here, so a tap reports the index the row had when it was
        // bound.
        holder.iv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemGoodClikListenter.onItemClick(v,position);

            }
        });

        // This second check can turn the icon filled even when the flag above is false. Example:
        // flag false and userfabulous "1" loads ic_good_g, then ic_good_b into the same view, and
        // Glide's later request replaces the earlier one. equals is called on the getter's result,
        // so that value must not be null.
        if (list.get(position).getUserfabulous().equals("1")) {
            Glide.with(mContext).load(R.mipmap.ic_good_b).into(holder.iv_good);
        }

        holder.tv_title.setText(list.get(position).getNick());
        holder.tv_time.setText(list.get(position).getTime());
        holder.tv_content.setText(list.get(position).getLogdetail());
        // Appending "" turns the number into a String, so setText(CharSequence) is called rather
        // than setText(int), which would treat the count as a resource id.
        holder.tv_look.setText(list.get(position).getLooknum() + "");
        holder.tv_good.setText(list.get(position).getPraisenum() + "");
        holder.tv_compile.setText(list.get(position).getCommentCount() + "");
        Glide.with(mContext).load(list.get(position).getHeadPortrait()).into(holder.circleImageView);

        /**
         * 跳转
         */
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemDetailClikListener.onItemClick(view, position);
            }
        });

        holder.tv_compile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCompileClikListenter.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from refresh counts as empty rather than throwing.
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up each child view once per inflated row so binding can reuse them; the ids must exist
     * in item_diary_layout.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        CircleImageView circleImageView;
        TextView tv_position, tv_title, tv_time, tv_content, tv_look, tv_good, tv_compile;
        LinearLayout ll_2;
        SquareImageView siv_1, siv_2, siv_3, siv_4, siv_5, siv_6;
        ImageView iv_good;
        RecyclerView recyclerView;

        public MyHolder(View view) {
            super(view);
            circleImageView = view.findViewById(R.id.civ);
            tv_position = view.findViewById(R.id.tv_pisition);
            tv_compile = view.findViewById(R.id.tv_compile);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_content = view.findViewById(R.id.tv_content);
            tv_look = view.findViewById(R.id.tv_look);
            tv_good = view.findViewById(R.id.tv_good);
            iv_good = view.findViewById(R.id.iv_good);

            siv_1 = view.findViewById(R.id.siv_1);
            siv_2 = view.findViewById(R.id.siv_2);
            siv_3 = view.findViewById(R.id.siv_3);
            siv_4 = view.findViewById(R.id.siv_4);
            siv_5 = view.findViewById(R.id.siv_5);
            siv_6 = view.findViewById(R.id.siv_6);
            ll_2 = view.findViewById(R.id.ll_2);
            recyclerView = view.findViewById(R.id.rc);
        }
    }
}
