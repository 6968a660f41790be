package com.beltetix.medicaltreatment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.activity.Bluetooth2Activity;
import com.beltetix.medicaltreatment.activity.BluetoothActivity;
import com.beltetix.medicaltreatment.activity.HealthActivity;
import com.beltetix.medicaltreatment.activity.HealthCultivationActivity;
import com.beltetix.medicaltreatment.activity.HealthTestActivity;
import com.beltetix.medicaltreatment.activity.SearchActivity;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.fragment.Fragment_2;
import com.beltetix.medicaltreatment.fragment.Fragment_2_1;
import com.beltetix.medicaltreatment.fragment.Fragment_3;
import com.beltetix.medicaltreatment.fragment.Fragment_4;
import com.beltetix.medicaltreatment.fragment.Fragment_5;

/**
 * 主页: the five tabs (首页 Fragment_2_1, 设备 Fragment_2, 商城 Fragment_3, 日记 Fragment_4,
 * 我的 Fragment_5), each added the first time it is picked and then shown/hidden, and a strip of
 * ways into the screens that no tab opens.
 */
public class MainActivity extends BaseActivity {

    /**
     * Fragment_2 asks for the location permission with this activity, so the answer arrives here
     * and is handed on through this listener.
     */
    public interface OnMainListener {
        void onMainAction(String url);
    }

    @BindView(R.id.tv_main_1)
    TextView tvMain1;
    @BindView(R.id.tv_main_2)
    TextView tvMain2;
    @BindView(R.id.tv_main_3)
    TextView tvMain3;
    @BindView(R.id.tv_main_4)
    TextView tvMain4;
    @BindView(R.id.tv_main_5)
    TextView tvMain5;
    private Fragment[] fragments;
    private TextView[] tabs;
    private OnMainListener onMainListener;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the app-local broadcast manager, so only broadcasts sent
        // inside this process reach it. onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.corn");
        // Every live MainActivity has its own receiver, so one "3" broadcast finishes each
        // instance registered when it is sent.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Login, logout and the measuring screen send type "3" just before they start a new
                // MainActivity or the login screen; the receivers are picked at sending time, so
                // only the older instance finishes and one stays.
                if ("3".equals(intent.getStringExtra("type"))) {
                    finish();
                }
            }
        };
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        super.initData();
        tabs = new TextView[]{tvMain1, tvMain2, tvMain3, tvMain4, tvMain5};
        // New instances are made first, then swapped for any the fragment manager restored.
        // Without the swap, showTab would add a second copy on top of the restored one.
        fragments = new Fragment[]{new Fragment_2_1(), new Fragment_2(), new Fragment_3(), new Fragment_4(), new Fragment_5()};
        // After a re-creation the fragment manager already holds the tabs it had added.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // The tag must match the one showTab adds with ("tab" + index).
            Fragment old = fm.findFragmentByTag("tab" + i);
            if (old != null) {
                fragments[i] = old;
            }
        }
        // This must run after the restore loop so the listener is the Fragment_2 actually on
        // screen. fragments[1] must implement OnMainListener, or this cast fails at startup.
        onMainListener = (OnMainListener) fragments[1];
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    // A tab is added only the first time it is picked. The tag lets initData find
                    // it again after a re-creation.
                    ft.add(R.id.fl_main, fragments[i], "tab" + i);
                }
                ft.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
            // The tab at the same index as the fragment is coloured; every other tab is reset.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.mybule : R.color.background_word));
        }
        // commitNow applies the change at once, so isAdded is already true on the next tap. With a
        // queued commit, two fast taps could add the same fragment twice.
        ft.commitNow();
    }

    @OnClick({R.id.tv_main_1, R.id.tv_main_2, R.id.tv_main_3, R.id.tv_main_4, R.id.tv_main_5})
    public void onViewClicked(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // Views are compared by identity; tabs and fragments share one index order.
            if (tabs[i] == view) {
                showTab(i);
            }
        }
    }

    @OnClick({R.id.tv_main_health, R.id.tv_main_cultivation, R.id.tv_main_test, R.id.tv_main_search_goods,
            R.id.tv_main_search_qust, R.id.tv_main_bluetooth, R.id.tv_main_bluetooth2})
    public void onViewClicked1(View view) {
        switch (view.getId()) {
            case R.id.tv_main_health:
                startActivity(new Intent(this, HealthActivity.class));
                break;
            case R.id.tv_main_cultivation:
                startActivity(new Intent(this, HealthCultivationActivity.class));
                break;
            case R.id.tv_main_test:
                startActivity(new Intent(this, HealthTestActivity.class));
                break;
            case R.id.tv_main_search_goods:
            case R.id.tv_main_search_qust:
                // SearchActivity lists goods for type "1" and questions otherwise.
                Intent intent = new Intent(this, SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", view.getId() == R.id.tv_main_search_goods ? "1" : "2");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.tv_main_bluetooth:
                startActivity(new Intent(this, BluetoothActivity.class));
                break;
            case R.id.tv_main_bluetooth2:
                startActivity(new Intent(this, Bluetooth2Activity.class));
                break;
        }
    }

    /**
     * Only Fragment_2 asks for a permission through this activity. A grant goes back to it (it then
     * scans); a refusal ends here, since asking again would only be refused again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, and that counts as refused. Only
        // the first permission is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The permission name is passed as the listener's string.
            onMainListener.onMainAction(permissions[0]);
        } else {
            Toast.makeText(this, "未获得定位权限，无法搜索蓝牙设备", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the base class tears the activity down.
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
