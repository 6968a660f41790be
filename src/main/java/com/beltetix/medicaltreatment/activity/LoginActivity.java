/*
 * Login screen. A tap on login checks that the phone has 11 characters and the password is not
 * empty, then posts both with the device token. A result of "200" saves the login flag and user
 * fields, sends a local broadcast, opens MainActivity and finishes. The forgot-password and
 * register screens are both started with request code 1, and a RESULT_OK reply from either puts
 * its "mobile" extra into the phone field.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.LoginBean;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseActivity {
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * Trimmed copies of the two input fields, taken at each login tap.
     */
    private String etphone;
    private String etpassword;
    /**
     * Read from the "umdeviceToken" store and sent as andoirdDeviceToken.
     */
    private String deviceToken;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        super.initData();
        SPHelper sp = new SPHelper(this,"umdeviceToken");
        deviceToken = sp.getString("deviceToken");
    }

    @OnClick({R.id.tv_forget, R.id.tv_login, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget://忘记密码
                // Request code 1 is shared with registration, so onActivityResult handles both
                // screens the same way.
                startActivityForResult(new Intent(this,ChangePassWordActivity.class),1);
                break;
            case R.id.tv_login:
                // The loading dialog opens before validation, so each early exit below must
                // dismiss it itself.
                showLoad("");
                etphone = etPhone.getText().toString().trim();
                etpassword = etPassword.getText().toString().trim();
                // Only the character count is checked: "1380013800" (10 characters) is rejected,
                // while any 11 characters pass on to the password check.
                if (etphone.length()!=11){
                    dismiss();
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }else if (etpassword.length()==0){
                    dismiss();
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                OkGo.<String>post(Url.URL + "userInfo/login.do")
                        .params("phone", etphone)
                        .params("pass", etpassword)
                        .params("andoirdDeviceToken", deviceToken)
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // the body carries the password and tokens, so only the status code is logged
                                Log.e("userInfo/login.do",deviceToken+"//"+ response.code());
                                // Dismissed before parsing, so the dialog closes even if the body
                                // is malformed.
                                dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    String result = jsonObject.getString("result");
                                    // Both fields are read before result is tested, so a body
                                    // without "message" throws JSONException and even a "200"
                                    // reply neither stores anything nor navigates.
                                    String message = jsonObject.getString("message");
                                    if (result.equals("200")) {
                                        // The "login" store's islogin flag is the one IconActivity
                                        // reads.
                                        SPHelper sp = new SPHelper(getBaseContext(),"login");
                                        sp.putValues(new SPHelper.ContentValue("islogin", true));
                                        Gson gson = new Gson();
                                        LoginBean loginBean = gson.fromJson(response.body(), LoginBean.class);
                                        // The "userinfo" store is read by HealthWarnActivity (id,
                                        // phone, pass) and MyAddressActivity (id).
                                        SPHelper helper = new SPHelper(getBaseContext(),"userinfo");
                                        helper.putValues(new SPHelper.ContentValue("id", loginBean.getData().getId()));
                                        helper.putValues(new SPHelper.ContentValue("rongToken", loginBean.getData().getRongToken()));
                                        helper.putValues(new SPHelper.ContentValue("code", loginBean.getData().getCode()));helper.putValues(new SPHelper.ContentValue("phone", loginBean.getData().getPhone()));
                                        helper.putValues(new SPHelper.ContentValue("pass", loginBean.getData().getPass()));
                                        Intent intent = new Intent();
                                        // LocalBroadcastManager reaches only receivers registered
                                        // in this app for this action; type "3" is the payload.
                                        intent.setAction("com.example.corn");
                                        intent.putExtra("type", "3");
                                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        finish();
                                    }
                                    // The server's message is shown whether or not the login
                                    // succeeded.
                                    Toast.makeText(LoginActivity.this,message,Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                dismiss();
                                Toast.makeText(LoginActivity.this, "登录失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this,RegisterActivity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies to both the forgot-password and register results; a RESULT_OK reply is expected
        // to carry a "mobile" extra.
        if (requestCode==1&&resultCode==RESULT_OK){
            etPhone.setText(data.getStringExtra("mobile"));
        }
    }
}
