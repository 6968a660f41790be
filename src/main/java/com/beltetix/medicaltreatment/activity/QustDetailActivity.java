/*
 * Shows a single question and its answer. On start it posts the question id to the detail endpoint
 * and fills the two text views only when the reply's result is "200". Any other result leaves the
 * views empty, and a JSON error is only printed.
 */
package com.beltetix.medicaltreatment.activity;

import android.widget.TextView;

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

/**
 * 问答详情: the question "id" from SearchActivity, its title and answer.
 */
public class QustDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_qust_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText("问答详情");
        // The id is read from the Bundle stored under "bundle", so the launching intent must carry
        // that bundle; without it getBundleExtra returns null and the call throws before any
        // request is made.
        OkGo.<String>post(Url.URL + "healthyIface/everybodyanswersDetail.do")
                .params("id", getIntent().getBundleExtra("bundle").getString("id"))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The result is compared as the string "200"; if the "result" key is
                            // missing, getString throws a JSONException, which is caught below.
                            if (jsonObject.getString("result").equals("200")) {
                                // Both values come from the nested "data" object; if "detail" is
                                // missing, the title set here stays and the exception skips the
                                // second line.
                                tvAsk.setText(jsonObject.getJSONObject("data").getString("title"));
                                tvDetail.setText(jsonObject.getJSONObject("data").getString("detail"));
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
