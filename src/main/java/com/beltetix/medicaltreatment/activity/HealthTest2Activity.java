/*
 * Grades spine findings for a neck check (type "1") or a lower-back check (type "2") by merging a
 * grade read from a scanned report with a grade from a questionnaire, then asks the server for
 * advice. initData builds the ordered keyword list for the type and requests an access token. The
 * image picker fills images and the questionnaire returns Level, both through onActivityResult.
 * Tapping tv_1 checks the token, Level and images, then a worker thread shrinks and encodes the
 * picture and posts it for text recognition. The recognized text goes to initWord, which sets
 * OceLevel, combines it with Level into statusType, and initUpLeve posts that value and opens
 * HealthPointActivity with the reply.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.FileSizeUtil;
import com.beltetix.medicaltreatment.Utils.PictureUtil;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.HealthTeastBean;
import com.beltetix.medicaltreatment.bean.OcrBean;
import com.beltetix.medicaltreatment.content.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthTest2Activity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvGrade;
    @BindView(R.id.tv_diary)
    TextView tvDiary;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.add_pic)
    ImageView addPic;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_add_diary)
    TextView tvAddDiary;
    /**
     * Holds the text "null" until the token request succeeds. initUpOcr compares against that
     * text, so a failed or malformed token reply keeps recognition blocked.
     */
    private String access_token = "null";
    private String image = "null";
    /**
     * Recognized report text. It is rebuilt for each reply and then stripped in initWord before
     * the keyword scan.
     */
    private String word = "";
    /**
     * Request code for the image selector; both questionnaires use 123 instead, which keeps the
     * two results apart in onActivityResult.
     */
    private static final int REQUEST_CODE = 0X11;
    private ArrayList<String> images;
    private List<String> list = new ArrayList<>();
    private String type;
    private String statusType;
    /**
     * Part code sent to the server by initUpLeve: 2 when type is "1" and 1 when type is "2",
     * matching the "1：腰椎 2：颈椎" note there.
     */
    private int type2;
    /**
     * Grade taken from the report text, set by initWord to one of the three grade strings.
     */
    private String OceLevel = "";
    /**
     * Questionnaire grade. It stays the text "null" until a questionnaire returns RESULT_OK, which
     * initUpOcr checks before recognition can start.
     */
    private String Level = "null";
    private Thread thread;
    /**
     * Sample text used only by the tv_add_diary handler to log how a negated phrase is removed.
     */
    String string = "adadadadadad未见骨质增生未见明显骨质增生sdsdsdsdsadaqdadacac";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_health_test2;
    }


    @Override
    protected void initData() {
        super.initData();
        // The caller must put a Bundle under "bundle" holding "type"; HealthTestActivity sends "1"
        // or "2".
        type = getIntent().getBundleExtra("bundle").getString("type");
        // The keyword list order is the grading order used by initWord. For type "1", indices 0
        // and 1 are severe, 2–11 are moderate, and index 12 and no match are mild.
        if (type.equals("1")) {
            type2 = 2;
            list.add("脊髓受压");
            list.add("压迫脊髓");
            list.add("颈椎生理曲度反弓");
            list.add("T2WI示多个椎间盘信号减低");
            list.add("可见骨质增生");
            list.add("椎间盘膨隆");
            list.add("椎间盘突出");
            list.add("压迫硬脊膜囊");
            list.add("硬脊膜囊受压");
            list.add("神经根受压");
            list.add("椎间隙狭窄");
            list.add("椎管狭窄");
            list.add("颈椎生理曲度存在");
        } else {
            // For type "2", index 0 (any of its comma-separated phrases) is severe, 1–9 are
            // moderate, and 10 and no match are mild. This list has only 11 entries, so initWord
            // must never index it past 10.
            type2 = 1;
            list.add("椎间盘脱出,马尾神经受压,压迫马尾神经");
            list.add("T2WI示椎间盘信号减低");
            list.add("椎间盘增生");
            list.add("椎间盘变尖");
            list.add("椎间盘膨出");
            list.add("椎间盘突出");
            list.add("硬脊膜囊受压");
            list.add("神经根受压");
            list.add("椎间隙狭窄");
            list.add("椎管狭窄");
            list.add("腰椎生理曲度存在");
        }
        // The token is fetched as the screen opens so it is normally ready by the time the user
        // taps tv_1.
        initOcr();
    }


    @OnClick({R.id.add_pic, R.id.tv_1, R.id.tv_back, R.id.tv_diary})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_pic:
                // Single-picture pick with camera allowed; the chosen path comes back in
                // onActivityResult under REQUEST_CODE.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .setViewImage(true) //是否点击放大图片查看
                        .start(this, REQUEST_CODE); // 打开相册
                break;
            case R.id.tv_1:
                // The loading dialog opened here has to be closed on every path; each early return
                // in initUpOcr and each callback after it calls dismiss.
                showLoad("正在识别图片...");
                initUpOcr();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_diary:
                if (type.equals("1")) {
                    // Both questionnaires use request code 123, so onActivityResult reads "level"
                    // the same way from either one.
                    startActivityForResult(new Intent(this, QuestionnaireActivity.class), 123);
                } else {
                    startActivityForResult(new Intent(this, QuestionnaireActivity2.class), 123);
                }
                break;
        }
    }


    private void initOcr() {
        // Client-credentials token request. Only a successful reply that parses and contains
        // access_token changes the field; errors and parse failures are ignored.
        OkGo.<String>post("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            access_token = jsonObject.getString("access_token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void initUpOcr() {
        // Token, questionnaire and picture are checked in that order. Each failure shows a toast,
        // closes the dialog and returns before any thread is started.
        if (access_token.equals("null")) {
            Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        if (Level.equals("null")) {
            Toast.makeText(this, "请先填写问卷", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        if (images == null) {
            Toast.makeText(this, "请先添加图片", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                // Size of the picked file in FileSizeUtil unit 3. Above 1 the picture is
                // recompressed first; otherwise the original path is sent.
                double ret = FileSizeUtil.getFileOrFilesSize(images.get(0), 3);
                Log.e("HealthTest2Activity", ret + "");
                if (ret > 1) {
                    url = compress(images.get(0));
                } else {
                    url = images.get(0);
                }
                ret = FileSizeUtil.getFileOrFilesSize(url, 2);
                // bitmapToString turns the file at url into the string posted as the "image"
                // parameter.
                image = PictureUtil.bitmapToString(url);
                Log.e("HealthTest2Activity", image.length() + "");
                OkGo.<String>post("https://aip.baidubce.com/rest/2.0/ocr/v1/receipt?access_token=" + access_token)
                        .params("image", image)
                        .params("recognize_granularity", "small")
                        .params("probability", "false")
                        .params("accuracy", "normal")
                        .params("detect_direction", "true")
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("baidubce", response.body());
                                Gson gson = new Gson();
                                OcrBean ocrBean = gson.fromJson(response.body(), OcrBean.class);
                                // An error reply (e.g. a request limit) carries no words_result.
                                if (ocrBean.getWords_result() == null) {
                                    dismiss();
                                    Toast.makeText(HealthTest2Activity.this, "识别失败,请重试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Each recognition grades its own picture's text only.
                                word = "";
                                // Recognized lines are joined with no separator, so a keyword
                                // split across two lines still matches. For example, "椎管" followed
                                // by "狭窄" gives "椎管狭窄".
                                for (int i = 0; i < ocrBean.getWords_result().size(); i++) {
                                    word = word + ocrBean.getWords_result().get(i).getWords();
                                }
                                tv.setText(word);
                                // The dialog stays open here. initWord continues into initUpLeve,
                                // whose callbacks close it.
                                initWord();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                dismiss();
                            }
                        });
            }
        });
        thread.start();
    }

    /**
     * Decodes a reduced bitmap through PictureUtil.getSmallBitmap and writes it as a quality-40
     * JPEG to test_images/small.jpg under external storage, then returns that path. Every call
     * overwrites the same file. On any exception the input path is returned unchanged, so the
     * caller sends the original picture; a null input returns null.
     */
    private String compress(String pathsl) {
        String path = pathsl;

        if (path != null) {
            try {
                File file = new File(path);
                Bitmap bm = PictureUtil.getSmallBitmap(path);
                String capturePath = Environment.getExternalStorageDirectory().getAbsolutePath();

                String picNewThumPath = capturePath + "/test_images/";
                File file2 = new File(picNewThumPath);
                file2.mkdirs();
                FileOutputStream fos = new FileOutputStream(new File(file2, "small.jpg"));
                // 把位图的压缩信息写入到流中
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                fos.close();
                path = picNewThumPath + "small.jpg";
            } catch (Exception e) {
            }
        }
        return path;
    }

    private void initWord() {
        // Removes phrases that report an absent finding before the scan, so that wording cannot
        // feed the grading.
        word = word.replace("未见骨质增生", "");
        word = word.replace("未见明显骨质增生", "");
        word = word.replace("椎间隙正常", "");
        word = word.replace("椎管未见狭窄", "");
        if (type.equals("2")) {
            // The first entry's comma-separated phrases become a regex alternation, so "A,B,C"
            // turns into "A|B|C" and any one of them means severe. Entries are then tried in list
            // order, and the first hit decides the grade.
            if (Pattern.compile(list.get(0).replace(",", "|")).matcher(word).find()) {
                tvGrade.setText("重度");
                OceLevel = "重度";
                Log.e("HealthPointActivity", "/////////////1");
            } else if (word.contains(list.get(1))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////2");
            } else if (word.contains(list.get(2))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////3");
            } else if (word.contains(list.get(3))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////4");
            } else if (word.contains(list.get(4))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////5");
            } else if (word.contains(list.get(5))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////6");
            } else if (word.contains(list.get(6))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////7");
            } else if (word.contains(list.get(7))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////8");
            } else if (word.contains(list.get(8))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////9");
            } else if (word.contains(list.get(9))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////10");
            } else if (word.contains(list.get(10))) {
                tvGrade.setText("轻度");
                OceLevel = "轻度";
                Log.e("HealthPointActivity", "/////////////10");
            } else {
                OceLevel = "轻度";
                tvGrade.setText("轻度");
                Log.e("HealthPointActivity", "/////////////11");
            }
        } else {
            // Type "1" tries its 13 entries in order, and the first match wins. A report that
            // contains both a severe phrase and a moderate one is therefore graded severe.
            if (word.contains(list.get(0))) {
                tvGrade.setText("重度");
                OceLevel = "重度";
                Log.e("HealthPointActivity", "/////////////1");
            } else if (word.contains(list.get(1))) {
                tvGrade.setText("重度");
                OceLevel = "重度";
                Log.e("HealthPointActivity", "/////////////2");
            } else if (word.contains(list.get(2))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////3");
            } else if (word.contains(list.get(3))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////4");
            } else if (word.contains(list.get(4))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////5");
            } else if (word.contains(list.get(5))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////6");
            } else if (word.contains(list.get(6))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////7");
            } else if (word.contains(list.get(7))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////8");
            } else if (word.contains(list.get(8))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////9");
            } else if (word.contains(list.get(9))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////10");
            } else if (word.contains(list.get(10))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////11");
            } else if (word.contains(list.get(11))) {
                tvGrade.setText("中度");
                OceLevel = "中度";
                Log.e("HealthPointActivity", "/////////////12");
            } else if (word.contains(list.get(12))) {
                tvGrade.setText("轻度");
                OceLevel = "轻度";
                Log.e("HealthPointActivity", "/////////////13");
            } else {
                tvGrade.setText("轻度");
                OceLevel = "轻度";
                Log.e("HealthPointActivity", "/////////////14");
            }
        }
        // The combined grade is the more serious of the two. For example, a mild report with a
        // severe questionnaire gives severe. If Level is not one of the three grade texts, no
        // branch matches and statusType keeps its earlier value, which is null on the first run.
        if (OceLevel.equals("轻度") && Level.equals("轻度")) {
            statusType = "轻度";
        } else if (OceLevel.equals("轻度") && Level.equals("中度")) {
            statusType = "中度";
        } else if (OceLevel.equals("轻度") && Level.equals("重度")) {
            statusType = "重度";
        } else if (OceLevel.equals("中度") && Level.equals("轻度")) {
            statusType = "中度";
        } else if (OceLevel.equals("中度") && Level.equals("中度")) {
            statusType = "中度";
        } else if (OceLevel.equals("中度") && Level.equals("重度")) {
            statusType = "重度";
        } else if (OceLevel.equals("重度") && Level.equals("轻度")) {
            statusType = "重度";
        } else if (OceLevel.equals("重度") && Level.equals("中度")) {
            statusType = "重度";
        } else if (OceLevel.equals("重度") && Level.equals("重度")) {
            statusType = "重度";
        }
        initUpLeve();
    }


    /**
     * Opens HealthPointActivity only when "result" is "200". Any other result shows the server's
     * message; every outcome closes the loading dialog.
     */
    private void initUpLeve() {

        Log.e("HealthPointActivity", type2 + "///" + statusType);

        OkGo.<String>post(Url.URL + "healthyIface/getHealthTesting.do")
                .params("type", type2)//1：腰椎 2：颈椎
                .params("statusType", statusType)//轻度，中度，重度
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only a "200" result parses the reply a second time into
                            // HealthTeastBean, to pass its statusType and detail on.
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                HealthTeastBean healthTeastBean = gson.fromJson(response.body(), HealthTeastBean.class);
                                Log.e("HealthPointActivity", response.body());
                                Intent intent = new Intent(HealthTest2Activity.this, HealthPointActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("statusType", healthTeastBean.getData().getStatusType());
                                bundle.putString("detail", healthTeastBean.getData().getDetail());
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                                dismiss();
                            } else {
                                dismiss();
                                Toast.makeText(HealthTest2Activity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks result or message, only
                            // closes the dialog.
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss();
                    }
                });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result without data leaves images unchanged. Only the first selected path is
        // previewed and later recognized.
        if (requestCode == REQUEST_CODE && data != null) {
            images = data.getStringArrayListExtra("select_result");
            Glide.with(this).load(new File(images.get(0))).into(addPic);
        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            // Expected to be one of the three grade texts that initWord compares against.
            Level = data.getStringExtra("level");
            Log.e("HealthPointActivity", Level);
        }
    }

    @OnClick(R.id.tv_add_diary)
    public void onViewClicked() {
        // Logs string before and after removing one negated phrase. It touches only that field and
        // none of the grading state.
        Log.e("Healthreplace", string);
        string = string.replace("未见骨质增生", "");
        Log.e("Healthreplace", string);
    }


}
