/*
 * Lets the user choose which spine check to run, then opens HealthTest2Activity with a Bundle
 * under "bundle" whose "type" is "1" for ll_jingzhui or "2" for ll_yaozhui. tv_back closes the
 * screen.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;

public class HealthTestActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ll_jingzhui)
    LinearLayout llJingzhui;
    @BindView(R.id.ll_yaozhui)
    LinearLayout llYaozhui;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_health_test;
    }


    @OnClick({R.id.tv_back, R.id.ll_jingzhui, R.id.ll_yaozhui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_jingzhui:
                // HealthTest2Activity reads this Bundle in initData and cannot start without it,
                // so both branches build the same structure.
                Intent intent = new Intent(this, HealthTest2Activity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","1");
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                break;
            case R.id.ll_yaozhui:
                Intent intent2 = new Intent(this, HealthTest2Activity.class);
                Bundle bundle2=new Bundle();
                bundle2.putString("type","2");
                intent2.putExtra("bundle",bundle2);
                startActivity(intent2);
                break;
        }
    }
}
