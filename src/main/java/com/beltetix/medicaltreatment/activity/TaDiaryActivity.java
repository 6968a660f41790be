package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.DiaryAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;

/**
 * Diary list screen. Opening a diary's detail passes "type" "2" to DiaryDetailActivity, while the
 * item and compile listeners do nothing.
 */
public class TaDiaryActivity extends BaseActivity {
    private DiaryAdapter.OnItemClickListener onItemClickListener = new DiaryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

        }
    };
    /**
     * type is declared but never read or set here.
     */
    private String type;
    private DiaryAdapter.OnItemDetailClikListener onItemDetailClikListener = new DiaryAdapter.OnItemDetailClikListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(TaDiaryActivity.this, DiaryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    };
    private DiaryAdapter.OnItemCompileClikListenter onItemCompileClikListenter = new DiaryAdapter.OnItemCompileClikListenter() {
        @Override
        public void onItemClick(View view, int position) {

        }
    };
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add_diary)
    TextView tvAddDiary;
    @BindView(R.id.rc)
    RecyclerView rc;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diary;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
