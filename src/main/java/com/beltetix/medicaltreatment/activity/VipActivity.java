/*
 * Shows the logged-in user's VIP level and gold. The login flag comes from BaseActivity, which
 * reads it before calling initData. A logged-out user gets a toast and the screen closes before
 * any request is sent. Otherwise it posts the stored user id to the user-detail endpoint, checks
 * for result "200" with a plain JSON parse, and then maps the whole body into UserDetailBean to
 * fill the two views.
 */
package com.beltetix.medicaltreatment.activity;

import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.UserDetailBean;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员: the user's VIP level and gold.
 */
public class VipActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_gold)
    TextView tvGold;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText("我的会员");
        // The return after finish() matters: finish() only schedules the close, so without the
        // return the request below would still be sent.
        if (!islogin) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        OkGo.<String>post(Url.URL + "userInfo/getUserDetail.do")
                .params("userId", new SPHelper(this, "userinfo").getString("id"))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (new JSONObject(response.body()).getString("result").equals("200")) {
                                // The body is parsed twice: once with org.json to check the code,
                                // then again by Gson into the typed bean that supplies the
                                // displayed fields.
                                UserDetailBean userDetailBean = new Gson().fromJson(response.body(), UserDetailBean.class);
                                tvLevel.setText(userDetailBean.getData().getViplevel());
                                tvGold.setText(userDetailBean.getData().getGold());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
