/*
 * Offers two entries that each open the diary screen. The only difference between them is the
 * "type" value, "1" or "2", which goes in a Bundle stored as the "bundle" extra. The fragment
 * loads no data of its own.
 */
package com.beltetix.medicaltreatment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.activity.DiaryActivity;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;

public class Fragment_4 extends BaseLazyFragment {

    @BindView(R.id.ll_jingzhui)
    LinearLayout llJingzhui;
    @BindView(R.id.ll_yaozhui)
    LinearLayout llYaozhui;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_4_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(false).init();
    }


    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * ll_jingzhui sends type "1" and ll_yaozhui sends type "2"; no login is checked for either.
     */
    @OnClick({R.id.ll_jingzhui, R.id.ll_yaozhui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_jingzhui:

                Intent intent = new Intent(mActivity, DiaryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                intent.putExtra("bundle", bundle);
                startActivity(intent);

                break;
            case R.id.ll_yaozhui:

                Intent intent2 = new Intent(mActivity, DiaryActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "2");
                intent2.putExtra("bundle", bundle2);
                startActivity(intent2);

                break;
        }
    }
}
