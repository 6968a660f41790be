package com.beltetix.medicaltreatment.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;

public class ChangePassWordActivity extends BaseActivity {

    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.tv_finsh)
    TextView tvFinsh;
    @BindView(R.id.et_new_pass)
    EditText etNewPass;
    @BindView(R.id.tv_hint_phone)
    TextView tvHintPhone;
    @BindView(R.id.et_new_pass_2)
    EditText etNewPass2;
    @BindView(R.id.tv_get_yanzhengma)
    TextView tvGetYanzhengma;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_pass_word;
    }

    @OnClick({R.id.ic_back, R.id.tv_finsh, R.id.tv_get_yanzhengma})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_finsh:

                break;
            case R.id.tv_get_yanzhengma:
                break;
        }
    }
}
