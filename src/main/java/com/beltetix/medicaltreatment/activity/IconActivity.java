/*
 * Splash screen that clears the status and navigation bar colours, reads the saved login flag and
 * opens MainActivity after one second. The timer is cancelled in onDestroy, so a splash closed
 * early does not go on to start MainActivity.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.statusbarutils.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 */

public class IconActivity extends BaseActivity {
    /**
     * Holds the "islogin" flag that LoginActivity sets to true after a successful login.
     */
    private boolean aBoolean=false;
    private Timer timer;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_icon;
    }

    @Override
    protected void initData() {
        super.initData();
        // Dark status-bar text is turned off only on devices that support it.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(false).init();
        }
        mImmersionBar.statusBarColor(R.color.transparent).init();
        mImmersionBar.navigationBarColor(R.color.transparent).init();
        SPHelper helper = new SPHelper(getBaseContext(), "login");
        aBoolean = helper.getBoolean("islogin");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread rather than the main thread, 1000 ms after scheduling.
                startActivity(new Intent(IconActivity.this, MainActivity.class));
                finish();
            }
        };
        timer = new Timer();
        timer.schedule(task, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending task if the activity is destroyed before the second elapses.
        timer.cancel();
        super.onDestroy();
    }

}
