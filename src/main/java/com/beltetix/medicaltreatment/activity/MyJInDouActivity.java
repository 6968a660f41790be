/*
 * Sets up a screen with a vertical list backed by MyJInDouAdapter, which is given only a context,
 * and a back button that finishes the activity. It also sets a white status bar with dark
 * status-bar content through the mImmersionBar object inherited from BaseActivity.
 */
package com.beltetix.medicaltreatment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.MyJInDouAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;

public class MyJInDouActivity extends BaseActivity {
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
        return R.layout.activity_my_jin_dou;
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        MyJInDouAdapter myJInDouAdapter = new MyJInDouAdapter(getBaseContext());
        rc.setAdapter(myJInDouAdapter);
        // Dark font keeps the status-bar icons readable on the white colour; each setting is
        // applied with its own init call.
        mImmersionBar.statusBarColor(R.color.white)
        .init();
        mImmersionBar.statusBarDarkFont(true)
        .init();
    }


    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
