/*
 * Changes the account's phone number with an SMS code sent to the current number. One button
 * requests the code and the other submits the current phone, the code and the new phone. The
 * inputs are validated in order and the first failure is toasted. A "200" result closes the
 * screen, and the server's title is toasted whenever the response parses. Both requests toast a
 * fixed message on network or HTTP errors.
 */
package com.beltetix.medicaltreatment.activity;

import android.util.Log;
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

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_finsh)
    TextView tvFinsh;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yanzhengma)
    EditText etYanzhengma;
    @BindView(R.id.tv_get_yanzhengma)
    TextView tvGetYanzhengma;
    @BindView(R.id.et_new)
    EditText etNew;
    /**
     * Trimmed input from the latest click. The code button refreshes only phone, and the finish
     * button refreshes all three.
     */
    private String phone, yanzhengma, newphone;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_phone;
    }

    @OnClick({R.id.iv_back, R.id.tv_finsh, R.id.tv_get_yanzhengma})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finsh:
                phone = etPhone.getText().toString().trim();
                yanzhengma = etYanzhengma.getText().toString().trim();
                newphone = etNew.getText().toString().trim();
                // The current phone and the new phone are checked only for a length of 11, and the
                // code only for a length of 6; the two numbers are not compared with each other.
                if (phone.length() != 11) {
                    Toast.makeText(ChangePhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (yanzhengma.length() != 6) {
                    Toast.makeText(ChangePhoneActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                } else if (newphone.length() != 11) {
                    Toast.makeText(ChangePhoneActivity.this, "请输入正确的新手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    OkGo.<String>post(Url.URL + "userInfo/retrievePhone.do")
                            .params("phone", phone)
                            .params("newPhone", newphone)
                            .params("code", yanzhengma)
                            .tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e("retrievePhoneSms", response.body());
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        String result = jsonObject.getString("result");
                                        // Read before the result check, so a body such as
                                        // {"result":"200"} with no "title" throws here and neither
                                        // closes the screen nor shows a toast.
                                        String title = jsonObject.getString("title");
                                        if (result.equals("200")) {
                                            finish();
                                        }
                                        Toast.makeText(ChangePhoneActivity.this, title, Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    Toast.makeText(ChangePhoneActivity.this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;
            case R.id.tv_get_yanzhengma:

                // The code goes to the current number through the same retrievePhoneSms.do
                // endpoint the password screen uses.
                phone = etPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    Toast.makeText(ChangePhoneActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    OkGo.<String>post(Url.URL + "userInfo/retrievePhoneSms.do")
                            .params("phone", phone)
                            .tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e("retrievePhoneSms", response.body());
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // A missing "title" throws, so nothing is shown for that
                                        // response.
                                        String title = jsonObject.getString("title");
                                        Toast.makeText(ChangePhoneActivity.this, title, Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    Toast.makeText(ChangePhoneActivity.this, "获取验证码失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
                break;
        }
    }
}
