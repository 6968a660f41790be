/*
 * Shows one health article fetched by the id in the launching bundle. initinfo posts that id. On
 * result "200" it sets the title and body text and passes the image URL to initIv, which sizes the
 * picture to the screen width in a SubsamplingScaleImageView. Another result, a parse error or a
 * failed request leaves the views as laid out.
 */
package com.beltetix.medicaltreatment.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.HealthyDetailBean;
import com.beltetix.medicaltreatment.content.Url;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoDetailActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.answer)
    TextView answer;
    @BindView(R.id.iv)
    SubsamplingScaleImageView imageView;
    private String id;
    /**
     * Screen width divided by image width; 0 until the bitmap request in initIv finishes.
     */
    private float scale;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_tou_tiao_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // The launching intent must carry the bundle with the article "id".
        id = getIntent().getBundleExtra("bundle").getString("id");
        initinfo(id);

    }

    private void initinfo(String id) {


        OkGo.<String>post(Url.URL + "healthyIface/getHealthyDetail.do")
                .params("id", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                HealthyDetailBean healthyDetailBean = gson.fromJson(response.body(), HealthyDetailBean.class);
                                initIv(healthyDetailBean.getData().getImgeurl());
                                tvAsk.setText(healthyDetailBean.getData().getTitle());
                                answer.setText(healthyDetailBean.getData().getDetail());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are not shown; the title, text and image stay empty.
                    @Override
                    public void onError(Response<String> response) {

                    }
                });
    }

    /**
     * The image is loaded twice. The bitmap request measures its width so the picture can fit the
     * screen width, e.g. a 1440px screen and a 720px image give scale 2.0. The file download then
     * feeds SubsamplingScaleImageView, which tiles large images. The initial state uses whatever
     * scale holds when the file arrives; if the file finishes first, the bitmap's scale is applied
     * when it comes.
     */
    private void initIv(String testUrl) {
        // With the custom minimum scale type, the lower zoom bound comes from the view's
        // minimum-scale setting instead of being worked out from the view size.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        Glide.with(this)
                .asBitmap()
                .load(testUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int mPhotoWidth = resource.getWidth();
                        WindowManager wm = getWindowManager();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);
                        int width = outMetrics.widthPixels;
                        // The float cast keeps fractions: a 1080px screen and a 720px image give
                        // 1.5, where integer division would give 1.
                        scale = (float) width /mPhotoWidth;
                        // Applies the width-fitting scale with the source image's top-left point
                        // as the requested center.
                        imageView.setScaleAndCenter(scale, new PointF(0, 0));

                    }
                });
        Glide.with(this).load(testUrl).downloadOnly(new SimpleTarget<File>() {

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // Uses the same top-left point as the bitmap callback, with no rotation.
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
