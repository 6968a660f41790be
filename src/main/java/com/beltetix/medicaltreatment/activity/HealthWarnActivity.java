/*
 * Shows a switch for the logged-in user's alert setting and keeps it in step with the server.
 * initData loads the saved phone, password, user id and device token, then initInfo re-posts the
 * login request and sets the switch from the returned alertOnOff value. The change listener is
 * attached right after initInfo is called and before its reply can arrive, so setChecked in that
 * reply fires the listener whenever it changes the state, which posts the value just read back.
 * Every later toggle posts "1" or "0" with the stored user id through initOnOff.
 */
package com.beltetix.medicaltreatment.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.LoginBean;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康提示
 */

public class HealthWarnActivity extends BaseActivity {
    @BindView(R.id.sc)
    Switch sc;
    private AlarmManager am;
    private PendingIntent pi;
    private long time;
    @BindView(R.id.tv_back)
    TextView tvBack;
    private String id;
    /**
     * Last value chosen with the switch, "1" for on and "0" for off.
     */
    private String alertOnOff;
    /**
     * Phone and password saved by LoginActivity on a successful login, reused here to fetch the
     * current setting.
     */
    private String phone;
    private String pass;
    private String deviceToken;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_health_warn;
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The "userinfo" store is filled by LoginActivity only after a login whose result is
        // "200".
        SPHelper helper = new SPHelper(this, "userinfo");
        id = helper.getString("id");
        phone = helper.getString("phone");
        pass = helper.getString("pass");
        SPHelper sp = new SPHelper(this, "umdeviceToken");
        // Sent with the login request under the parameter name andoirdDeviceToken.
        deviceToken = sp.getString("deviceToken");
        initInfo();
        sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the new value, relabel the switch and post it, so the server
                // is updated on every state change.
                if (isChecked) {
                    alertOnOff = "1";
                    sc.setText("开");
                    initOnOff(alertOnOff);
                } else {
                    alertOnOff = "0";
                    sc.setText("关");
                    initOnOff(alertOnOff);
                }
            }
        });

    }

    /**
     * 获取信息
     */
    private void initInfo() {
        // Logging in again is how the current alert setting is read; the request is tagged with
        // this activity.
        OkGo.<String>post(Url.URL + "userInfo/login.do")
                .params("phone", phone)
                .params("pass", pass)
                .params("andoirdDeviceToken", deviceToken)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // the body carries the password and tokens, so only the status code is logged
                        Log.e("userInfo/login.do", String.valueOf(response.code()));
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Success is judged by the "result" field in the JSON body, compared
                            // as the string "200", not by the HTTP status.
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                LoginBean loginBean = gson.fromJson(response.body(), LoginBean.class);
                                try {
                                    // Any value other than exactly "1" unchecks the switch. A
                                    // missing data object or alertOnOff throws
                                    // NullPointerException, which is caught and leaves the switch
                                    // unchanged.
                                    if (loginBean.getData().getAlertOnOff().equals("1")) {
                                        sc.setChecked(true);
                                    } else {
                                        sc.setChecked(false);
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 提示信息开关
     */
    private void initOnOff(String alertOnOff) {
        // Posts the user id and the "1"/"0" value; the reply is only logged, so the switch is not
        // rolled back if the server refuses.
        OkGo.<String>post(Url.URL + "userInfo/setingAlertOnOff")
                .params("id", id)
                .params("alertOnOff", alertOnOff)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("setingAlertOnOff", response.body());
                    }
                });
    }
}
