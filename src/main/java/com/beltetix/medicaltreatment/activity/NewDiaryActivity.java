/*
 * Composes and uploads a new diary entry made of text plus pictures. add_pic opens ImageSelector,
 * and onActivityResult replaces the picked paths and refreshes the three-column preview grid.
 * tv_send requires non-empty trimmed text and at least one picture, then shows a loading indicator
 * and calls initInfo. initInfo works on a background thread: it compresses each picture over 1 MB
 * to a JPEG and posts one multipart request with weekId, the user id, the text and logType. The
 * launching bundle must supply weekId and type, and the screen closes only when the server answers
 * "200".
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.FileSizeUtil;
import com.beltetix.medicaltreatment.Utils.PictureUtil;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.adapter.ImageAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.content.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDiaryActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.add_pic)
    ImageView addPic;
    @BindView(R.id.et_comment)
    EditText etComment;
    /**
     * Ties the selector's result to this screen in onActivityResult.
     */
    private final static int REQUEST_CODE = 0x11;
    private ImageAdapter mAdapter;
    /**
     * Paths from the selector. Each new selection replaces the whole list rather than appending to
     * it.
     */
    ArrayList<String> images = new ArrayList<>();
    /**
     * Set by the upload thread to the latest compressed file path.
     */
    private String path;
    private String id;
    private String type;
    /**
     * Captured on the main thread when send is tapped and read later by the upload thread.
     */
    private String comment = "";
    private String weekId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_diary;
    }

    @Override
    protected void initData() {
        super.initData();
        SPHelper spHelper = new SPHelper(this, "userinfo");
        id = spHelper.getString("id");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        weekId = bundle.getString("weekId");
        type = bundle.getString("type");
        rc.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ImageAdapter(this);
        rc.setAdapter(mAdapter);
    }

    @OnClick({R.id.tv_back, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send:
                // Trimming makes text made only of whitespace count as empty.
                comment = etComment.getText().toString().trim();
                if (comment.length() == 0) {
                    Toast.makeText(NewDiaryActivity.this, "请输入文字", Toast.LENGTH_SHORT).show();
                } else {
                    if (images.size() < 1) {
                        Toast.makeText(NewDiaryActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading indicator is cleared in the upload callbacks, not here.
                        showLoad("正在载入...");
                        initInfo();
                    }
                }
                break;
        }
    }

    private void initInfo() {
        // File size checks and compression run off the main thread; the request is then started
        // from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {


                ArrayList<File> list = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {

                    // size in MB
                    double sizeMb = FileSizeUtil.getFileOrFilesSize(images.get(i), 3);
                    Log.e("HealthTest2Activity", sizeMb + "");
                    // Pictures over 1 MB are compressed, so a 2.5 MB file is replaced by a small
                    // JPEG while a 0.8 MB file is sent unchanged.
                    if (sizeMb > 1) {
                        //压缩
                        path = compress(images.get(i));
                        list.add(new File(path));
                    } else {
                        list.add(new File(images.get(i)));

                    }
                }

                Log.e("addUserrecoverylog", "weekId:" + weekId + "////logType:" + type);
                // All pictures, compressed or original, go under the same "file" key in one
                // multipart request.
                PostRequest<String> postRequest = OkGo.<String>post(Url.URL + "userDiary/addUserrecoverylog.do")
                        .params("weekId", weekId)
                        .params("userId", id)
                        .params("logDetail", comment)
                        .params("logType", type)
                        .addFileParams("file", list)
                        .tag(this);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response12138", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            // The server's message is shown for any result, but the screen closes
                            // only on "200".
                            Toast.makeText(NewDiaryActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (result.equals("200")) {
                                finish();
                            }
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismiss();
                        }

                    }

                    @Override
                    public void onError(final Response<String> response) {
                        dismiss();
                        // A network error clears the loading indicator and leaves the screen open
                        // so the user can send again.
                        Toast.makeText(NewDiaryActivity.this, "发布失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the compressed file path (one file per selected picture), the original path if
     * anything throws (e.g. a folder that cannot be made, or a null bitmap), or null for a null path.
     */
    private String compress(String path) {

        String s = null;
        if (path != null) {
            try {
                File file = new File(path);
                Bitmap bm = PictureUtil.getSmallBitmap(path);
                String tempFile = Environment.getExternalStorageDirectory().getAbsolutePath();
                String dir = tempFile + "/test_images/";
                new File(dir).mkdirs();
                // Named by the picture's index, so the third path becomes small2.jpg and each send
                // overwrites earlier files. A path listed twice maps to the first index's name.
                String name = "small" + images.indexOf(path) + ".jpg";
                FileOutputStream fos = null;
                fos = new FileOutputStream(new File(dir, name));
                if (fos != null) {
                    // JPEG quality 40 on the 0–100 scale, applied to the bitmap returned by
                    // PictureUtil.getSmallBitmap.
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                    fos.close();
                    s = dir + name;
                    return s;
                }
            } catch (Exception e) {
                // Any exception falls back to uploading the original file.
                return path;
            }
        }
        return s;
    }

    @OnClick(R.id.add_pic)
    public void onViewClicked() {
        // Gallery only, multi-select, at most six pictures, with tap-to-enlarge preview.
        ImageSelector.builder()
                .useCamera(false) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(6) // 图片的最大选择数量
                .setViewImage(true) //是否点击放大图片查看
                .start(this, REQUEST_CODE); // 打开相册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result with no data, leaves the current selection
        // unchanged.
        if (requestCode == REQUEST_CODE && data != null) {
            //获取选择器返回的数据
            images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            // The grid shows the new list in place of the earlier selection.
            mAdapter.refresh(images);
        }
    }
}
