/*
 * Shows two images, and tapping the iv_jingzhui image opens BlueGetDataActivity with a Bundle
 * holding type "1" under the "bundle" extra, provided the stored login flag is set. Tapping the
 * other image does nothing.
 */
package com.beltetix.medicaltreatment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.activity.BlueGetDataActivity;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;

public class Fragment_2_1 extends BaseLazyFragment {


    @BindView(R.id.iv_yaozhui)
    ImageView ivYaozhui;
    @BindView(R.id.iv_jingzhui)
    ImageView ivJingzhui;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_2_1_layout;
    }

    /**
     * False until initData reads the "islogin" flag from the "login" preferences.
     */
    protected boolean islogin = false;

    @Override
    protected void initData() {
        super.initData();
        SPHelper spHelper_login = new SPHelper(mActivity, "login");
        islogin = spHelper_login.getBoolean("islogin");
    }


    /**
     * Without the login flag, shows a toast and returns before any intent is built.
     */
    @OnClick({R.id.iv_yaozhui, R.id.iv_jingzhui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_yaozhui:
                break;
            case R.id.iv_jingzhui:

                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent2 = new Intent(mActivity, BlueGetDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                intent2.putExtra("bundle", bundle);
                startActivity(intent2);

                break;
        }
    }
}
