/*
 * Shows and edits the stored user's nickname and avatar. initData loads the user id, hides the
 * edit cursors and calls initInfo, which fetches the user detail to fill the nickname and load the
 * avatar. Tapping the avatar opens a single-image picker with cropping. Its result comes back
 * through onActivityResult to initHead, which uploads the first path and shows it locally once the
 * server returns "200". Saving posts the trimmed nickname. Both the upload and the save send the
 * same local broadcast, with action "com.example.order" and type "3".
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.UserDetailBean;
import com.beltetix.medicaltreatment.content.Url;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_sex)
    EditText etSex;
    @BindView(R.id.et_phone)
    TextView etPhone;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv)
    TextView tv;
    private String id;
    /**
     * The request code for the image picker; onActivityResult compares against it to pick out the
     * picker's result.
     */
    private static final int REQUEST_CODE = 0x00000011;
    private String name;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initData() {
        super.initData();
        id = new SPHelper(this, "userinfo").getString("id");
        // The cursors stay hidden until the user taps a field; onViewClicked2 and onViewClicked
        // turn them back on.
        etUsername.setCursorVisible(false);
        etSex.setCursorVisible(false);

        initInfo();
    }

    private void initInfo() {
        PostRequest<String> stringPostRequest = OkGo.<String>post(Url.URL + "userInfo/getUserDetail.do")
                .params("userId", id)
                .tag(this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("response", response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String result = jsonObject.getString("result");
                    if (result.equals("200")) {
                        Gson gson = new Gson();
                        UserDetailBean userDetailBean = gson.fromJson(response.body(), UserDetailBean.class);
                        etUsername.setText(userDetailBean.getData().getNick());
                        // The avatar load skips the disk cache, so each load fetches the image
                        // again. The same image stands in as placeholder and error fallback.
                        Glide.with(PersonInfoActivity.this).load(userDetailBean.getData().getHeadPortrait()).apply(new RequestOptions().centerCrop().
                                dontAnimate().error(R.mipmap.ic_no_head)
                                .placeholder(R.mipmap.ic_no_head).
                                        diskCacheStrategy(DiskCacheStrategy.NONE)).into(ivHead);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });

    }

    /**
     * Needs a non-empty list; only the first path is uploaded, as a multipart file. The picker
     * runs in single mode, so there is one path.
     */
    private void initHead(final ArrayList<String> images) {
        PostRequest<String> stringPostRequest = OkGo.<String>post(Url.URL+"userInfo/uploadUserHeadPortrait.do")
                .params("userId", id)
                .params("headPortraitImageFile",new File(images.get(0)))//文件上传
                .tag(this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("response", response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String result = jsonObject.getString("result");
                    if (result.equals("200")) {
                        //发送本地广播
                        Intent intent = new Intent();
                        // Tells local receivers registered for this action that the profile
                        // changed; the nickname save sends the same action and type.
                        intent.setAction("com.example.order");
                        intent.putExtra("type", "3");
                        LocalBroadcastManager.getInstance(PersonInfoActivity.this).sendBroadcast(intent);
                        // Shows the local file that was just uploaded, so the server copy need not
                        // be fetched again.
                        Glide.with(PersonInfoActivity.this).load(new File(images.get(0))).into(ivHead);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    @OnClick({R.id.ic_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_save:
                updateUserNike();
                break;
        }
    }

    private void updateUserNike() {
        // After trimming, whitespace-only input counts as empty: it shows a toast and sends no
        // request.
        name = etUsername.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else {
            PostRequest<String> stringPostRequest = OkGo.<String>post(Url.URL + "userInfo/updateUserNike.do")
                    .params("userid", id)
                    .params("nikeName", name)
                    .tag(this);
            stringPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e("response", response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String result = jsonObject.getString("result");



                        // The message toast, the broadcast and finish all run whatever value
                        // result holds. Only an unparsable body, or a missing "result" or
                        // "message" key, stops them by jumping to the catch, which leaves the
                        // screen open.
                        Toast.makeText(PersonInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        //发送本地广播
                        Intent intent = new Intent();
                        intent.setAction("com.example.order");
                        intent.putExtra("type", "3");
                        LocalBroadcastManager.getInstance(PersonInfoActivity.this).sendBroadcast(intent);

                            finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<String> response) {
                }
            });
        }
    }

    /**
     * The nickname tap only reveals the cursor. The phone tap opens ChangePhoneActivity, and the
     * avatar tap starts the picker whose result arrives in onActivityResult.
     */
    @OnClick({R.id.et_username, R.id.et_phone, R.id.iv_head})
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.et_username:
                etUsername.setCursorVisible(true);
                break;
            case R.id.et_phone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.iv_head:
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setCrop(true)  // 设置是否使用图片剪切功能。
                        .setSingle(true)  //设置是否单选
                        .setViewImage(true) //是否点击放大图片查看
                        .start(PersonInfoActivity.this, REQUEST_CODE); // 打开相册
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check matches only the result of the image picker started from the avatar click.
        if (requestCode == REQUEST_CODE) {
            // The picker's Intent can be null, for example when nothing is returned; no upload is
            // made then. resultCode is not checked, only the presence of data.
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra(
                        ImageSelector.SELECT_RESULT);
                initHead(images);
            }

        }
    }
    /**
     * Kept apart from the other handlers; a tap on the sex field only shows its cursor.
     */
    @OnClick(R.id.et_sex)
    public void onViewClicked() {
        etSex.setCursorVisible(true);
    }
}
