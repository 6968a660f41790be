/*
 * Menu screen whose clicks are routed through one ButterKnife handler. The back icon closes the
 * screen. Each of the four text entries opens HealthyDevelopActivity with a Bundle under the
 * "bundle" extra whose "healthyType" is "1" to "4". The fifth entry opens HealthWarnActivity, but
 * only when islogin is true; otherwise it shows a toast asking the user to log in first.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;

public class HealthCultivationActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.ll_5)
    LinearLayout ll5;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_health_cultivation;
    }

    /**
     * Every listed id must have a matching case below, or its click does nothing.
     */
    @OnClick({R.id.iv_back, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.ll_5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_1:
                // HealthyDevelopActivity receives its type as a string inside a nested Bundle
                // stored under the "bundle" key, not as a direct extra.
                Intent intent = new Intent(HealthCultivationActivity.this, HealthyDevelopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("healthyType", "1");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.tv_2:
                Intent intent2 = new Intent(HealthCultivationActivity.this, HealthyDevelopActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("healthyType", "2");
                intent2.putExtra("bundle", bundle2);
                startActivity(intent2);
                break;
            case R.id.tv_3:
                Intent intent3 = new Intent(HealthCultivationActivity.this, HealthyDevelopActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("healthyType", "3");
                intent3.putExtra("bundle", bundle3);
                startActivity(intent3);
                break;
            case R.id.tv_4:
                Intent intent4 = new Intent(HealthCultivationActivity.this, HealthyDevelopActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("healthyType", "4");
                intent4.putExtra("bundle", bundle4);
                startActivity(intent4);
                break;
            case R.id.ll_5:
                // Returning here skips the startActivity call, so without a login the warning
                // screen is never opened.
                if (!islogin){
                    Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, HealthWarnActivity.class));
                break;
        }
    }


}
