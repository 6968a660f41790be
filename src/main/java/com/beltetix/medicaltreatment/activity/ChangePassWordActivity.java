/*
 * Lets the user reset a password with an SMS code: one button requests a code for the typed phone,
 * the other submits phone, code and the new password typed twice. Submission checks the inputs
 * locally in a fixed order and toasts the first rule that fails. Only when every check passes does
 * it post to Url.URL + api. A "200" result returns the phone to the caller with RESULT_OK and
 * closes the screen, and the server's message is toasted in every parsed case.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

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
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yanzhengma)
    EditText etYanzhengma;
    // 忘记密码 posts here; RegisterActivity (the same form) sets userInfo/register.do
    protected String api = "userInfo/forgetPassword.do";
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
                // Declared final because the success callback reads it later to return it as the
                // "mobile" extra.
                final String phone = etPhone.getText().toString().trim();
                String pass = etNewPass.getText().toString().trim();
                // Checks run in this order: the phone is exactly 11 characters after trim, the
                // code exactly 6, the password is non-empty, and both password fields match after
                // trim. Trim only cuts the ends, so "138 0013 8000" has 13 characters and is
                // rejected.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (etYanzhengma.getText().toString().trim().length() != 6) {
                    Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                } else if (pass.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!pass.equals(etNewPass2.getText().toString().trim())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The new password goes under "pass" alongside "phone" and "code". The second
                    // password field is only used for the local match check.
                    OkGo.<String>post(Url.URL + api)
                            .params("phone", phone)
                            .params("code", etYanzhengma.getText().toString().trim())
                            .params("pass", pass)
                            .tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // success hands the phone back to the login screen
                                        if (jsonObject.getString("result").equals("200")) {
                                            setResult(RESULT_OK, new Intent().putExtra("mobile", phone));
                                            finish();
                                        }
                                        // This also runs after finish() on success, so the toast
                                        // shows over the previous screen; this endpoint's text is
                                        // read from "message".
                                        Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_get_yanzhengma:
                // Only the phone length is checked before asking for a code; the break skips the
                // request.
                if (etPhone.getText().toString().trim().length() != 11) {
                    Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                OkGo.<String>post(Url.URL + "userInfo/retrievePhoneSms.do")
                        .params("phone", etPhone.getText().toString().trim())
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    // The server's "title" is shown in tvHintPhone rather than as
                                    // a toast.
                                    tvHintPhone.setText(new JSONObject(response.body()).getString("title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }
}
