/*
 * Shows the "type" string from the Bundle stored under the Intent's "bundle" extra in a single
 * TextView, with a back button.
 */
package com.beltetix.medicaltreatment.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;

public class DataActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv)
    TextView tv;
    private String string;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_data;
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must supply a Bundle under "bundle"; without it getBundleExtra returns null
        // and the next line throws NullPointerException.
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        string = bundleExtra.getString("type");
        tv.setText(string);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
