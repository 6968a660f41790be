/*
 * Loads one diary entry from the server and shows its author, cycle and time, text, photos and
 * comments. initData sets up a three-column photo grid and a vertical comment list, shows the
 * loading indicator, and then posts the diary and user ids. The callback hides the indicator on
 * both success and error. It fills the views only for a "200" result.
 */
package com.beltetix.medicaltreatment.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.CommentAdapter;
import com.beltetix.medicaltreatment.adapter.Image2Adapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.UserDiaryDetailBean;
import com.beltetix.medicaltreatment.content.Url;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One diary entry (bundle "diaryid", "userid"): text, photos and comments. The bundle's "type"
 * ("1" from a comment count, "2" from the text) shows the same screen: no call writes comments.
 */
public class DiaryDetailActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rc_image)
    RecyclerView rcImage;
    @BindView(R.id.rc)
    RecyclerView rc;
    /**
     * Created once in initData and refilled from the response through refresh.
     */
    private CommentAdapter commentAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diary_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The layout managers are set first. The photo adapter is only attached once the response
        // arrives.
        rcImage.setLayoutManager(new GridLayoutManager(this, 3));
        rc.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this);
        rc.setAdapter(commentAdapter);
        showLoad("");
        OkGo.<String>post(Url.URL + "userDiary/userDiaryDetail.do")
                .params("id", bundle.getString("diaryid"))
                .params("userId", bundle.getString("userid"))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing, so a body that fails to parse still hides the
                        // loading indicator.
                        dismiss();
                        try {
                            if (new JSONObject(response.body()).getString("result").equals("200")) {
                                UserDiaryDetailBean bean = new Gson().fromJson(response.body(), UserDiaryDetailBean.class);
                                tvName.setText(bean.getData().getNick());
                                // A weekid of 3 shows as "第3周期", then two spaces, then the time
                                // text.
                                tvTime.setText("第" + bean.getData().getWeekid() + "周期  " + bean.getData().getTime());
                                tvContent.setText(bean.getData().getLogdetail());
                                Glide.with(DiaryDetailActivity.this).load(bean.getData().getHeadPortrait()).into(civ);
                                // Image2Adapter is given the whole bean and takes the photos from
                                // it.
                                rcImage.setAdapter(new Image2Adapter(DiaryDetailActivity.this, bean));
                                // A null comment array leaves the list as it was. Otherwise a
                                // fresh copy is handed over, so the adapter does not share the
                                // bean's list.
                                if (bean.getData().getCommentArray() != null) {
                                    commentAdapter.refresh(new ArrayList<>(bean.getData().getCommentArray()));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a failed request, only the indicator is dismissed, and the screen
                        // stays blank.
                        dismiss();
                    }
                });
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
