package com.beltetix.medicaltreatment.activity;

import android.widget.TextView;

import com.beltetix.medicaltreatment.R;

/**
 * 注册: the same form as ChangePassWordActivity (phone, SMS code, password twice), posting to
 * userInfo/register.do; hands the phone back to LoginActivity under "mobile".
 */
public class RegisterActivity extends ChangePassWordActivity {

    @Override
    protected void initData() {
        super.initData();
        // This is set after super.initData(), so it replaces any value the parent assigns there.
        api = "userInfo/register.do";
        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        tvFinsh.setText("注册");
    }
}
