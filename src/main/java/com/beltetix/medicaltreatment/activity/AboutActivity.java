/*
 * Shows the about screen. initData sets the title and writes the versionName read through
 * StringUtil, which is empty if the package info cannot be read. Back just finishes.
 */
package com.beltetix.medicaltreatment.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.StringUtil;
import com.beltetix.medicaltreatment.base.BaseActivity;

/**
 * 关于我们: the app's name (in the layout) and version.
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText("关于我们");
        // The application context is only used here to reach the package manager.
        tvVersion.setText("版本号：" + StringUtil.packageName(getApplicationContext()));
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
