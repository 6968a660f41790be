/*
 * A settings screen offering a password change, an update check and logout. initData stores the
 * installed version code in locVersion and shows the version name on tv2. Logout depends on the
 * static Url.LYSTATUS. When it is 2, a confirmation dialog runs the logout steps; otherwise they
 * run directly. In both cases two local broadcasts are sent, "islogin" is set to false in the
 * "login" preferences, LoginActivity is started, LYSTATUS is reset to 1 and the screen finishes.
 * The update check compares the server's version number with locVersion and offers to open the
 * returned download URL.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.Utils.StringUtil;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.bt_1)
    TextView bt1;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_set;
    }
    @Override
    protected void initData() {
        super.initData();
        // locVersion holds the numeric version code that initChecking compares against, while the
        // label shows the version name string.
        locVersion= StringUtil.packageCode(getApplicationContext());
        tv2.setText("检查更新（当前版本："+StringUtil.packageName(getApplicationContext())+"）");
    }

    /**
     * One handler for all four clickable views, routed by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_1, R.id.bt_1, R.id.tv_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_1:
                startActivity(new Intent(this,ChangePassWordActivity.class));
                break;
            case R.id.bt_1:
                // ask for confirmation first while Bluetooth is collecting data
                if(Url.LYSTATUS==2){
                    initPop();
                }else {
                    // Sent through LocalBroadcastManager, so only receivers registered with it in
                    // this process get the "lystatus" value "4" on action "com.example.bule".
                    Intent intent = new Intent();
                    intent.putExtra("lystatus", "4");
                    intent.setAction("com.example.bule");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    intent2.setAction("com.example.corn");
                    // A second broadcast, on "com.example.corn" with type "3"; both are sent
                    // before the login flag is cleared.
                    intent2.putExtra("type", "3");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent2);

                    SPHelper spHelper=new SPHelper(getBaseContext(),"login");
                    // Writes false for "islogin" into the "login" preferences file.
                    spHelper.putValues(new SPHelper.ContentValue("islogin",false));

                    startActivity(new Intent(this, LoginActivity.class));
                    // Resetting to 1 means later logouts skip the confirmation until something
                    // sets the status back to 2.
                    Url.LYSTATUS=1;
                    finish();
                }
                break;
            case R.id.tv_2:
                initChecking();
                break;
        }
    }
    /**
     * The no-argument overload is the logout confirmation. Its positive button repeats the direct
     * logout steps in the same order. The negative button only closes the dialog, leaving the
     * login flag and LYSTATUS untouched.
     */
    private void initPop(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("警告！确定退出？");
        builder.setMessage("蓝牙正在采集数据，退出后蓝牙将停止采集数据！");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("lystatus", "4");
                intent.setAction("com.example.bule");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                Intent intent2 = new Intent();
                intent2.setAction("com.example.corn");
                intent2.putExtra("type", "3");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent2);

                SPHelper spHelper=new SPHelper(getBaseContext(),"login");
                spHelper.putValues(new SPHelper.ContentValue("islogin",false));

                startActivity(new Intent(SetActivity.this, LoginActivity.class));
                Url.LYSTATUS=1;
                finish();
                // The dialog is dismissed explicitly after finish() is requested.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Set once in initData; initChecking must run after that for the comparison to be meaningful.
     */
    private int locVersion;
    /**
     * Shows a loading indicator and posts with no parameters. Success, a JSON error and a request
     * failure each call dismiss(), so the indicator is hidden on all three paths.
     */
    private void initChecking(){
        showLoad("");
        OkGo.<String>post(Url.URL+"userInfo/androidVersionChecking")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("androidVersionChecking",response.body());
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            int version=jsonObject.getInt("version");
                            // Strictly greater: a server version of 5 against a local 4 opens the
                            // update dialog, while 4 against 4 shows the up-to-date toast.
                            if(version>locVersion){
                                initPop(jsonObject.getString("url"));
                            }else {
                                Toast.makeText(SetActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss();
                    }
                });
    }
    /**
     * The overload taking a URL offers the download. Its positive button wraps the URL in an
     * "android.intent.action.VIEW" intent, so the system chooses an app to open it.
     */
    private void initPop(final String DOWNLOAD){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("发现新版本");
        builder1.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(DOWNLOAD);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Dismissing stores nothing, so the next update check offers the dialog again.
        builder1.setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder1.show();
    }
}
