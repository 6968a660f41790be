/*
 * Shows the detail of one health-information category. initData reads healthyType from the
 * "bundle" extra, and initInfo posts it to the list endpoint. From the first returned entry it
 * fills the answer text and passes that entry's image list to initLunBo. initLunBo makes the
 * banner square to the screen width, loads each page's image with Glide and sets the images with
 * three fixed captions.
 */
package com.beltetix.medicaltreatment.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.HealthyListInfoBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯详细
 */

public class HealthyDevelopActivity extends BaseActivity {
    @BindView(R.id.banner_home)
    BGABanner mContentBanner;
    @BindView(R.id.answer)
    TextView answer;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String healthyType;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_healthy_develop;
    }

    @Override
    protected void initData() {
        super.initData();
        // getBundleExtra returns null when the extra is absent, so the launching intent must carry
        // a "bundle" containing healthyType.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        healthyType = bundle.getString("healthyType");
        initInfo();
    }

    /**
     * 获取健康信息列表
     */
    private void initInfo() {
        OkGo.<String>post(Url.URL + "userDiary/selectHealthyListInfo.do")
                .params("healthyType", healthyType)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("selectHealthyListInfo", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only a body whose "result" is the string "200" is parsed further;
                            // anything else leaves the screen empty.
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                HealthyListInfoBean healthyListInfoBean = gson.fromJson(response.body(), HealthyListInfoBean.class);
                                // Only the first entry is shown; an empty data list leaves both
                                // the banner and the text unchanged.
                                if (healthyListInfoBean.getData().size() > 0) {
                                    initLunBo(healthyListInfoBean.getData().get(0).getImgesArrys());
                                    answer.setText(healthyListInfoBean.getData().get(0).getHealthyDetail());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化轮播图
     */
    private void initLunBo(List list) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cast requires the banner's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mContentBanner.getLayoutParams();
        // Height is set to the screen width, so a 1080-pixel-wide screen gets a 1080-pixel-tall
        // banner, one square page.
        linearParams.height = dm.widthPixels;
        mContentBanner.setLayoutParams(linearParams);
        // Page change duration of 2000 milliseconds.
        mContentBanner.setPageChangeDuration(2000);
        mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each page's model is a string that Glide loads into that page's ImageView.
                Glide.with(HealthyDevelopActivity.this).load(model).into(itemView);
            }
        });
        List<String> yinDaoTitles = Arrays.asList("提示文字1", "提示文字2", "提示文字3");
        // The image list is a raw List and is bound to String models by the adapter above; the
        // captions are always these same three.
        mContentBanner.setData(list, yinDaoTitles);

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
