/*
 * Shows pressure readings from a Bluetooth LE device as a line chart. It lets the user scan for
 * the device, pick it, and switch panels as status broadcasts arrive. onCreate styles the status
 * bar and calls initData, which draws a flat chart, registers a local receiver for
 * BROADCAST_BULEACTION, wires the device list and binds MyService. Scanning runs initOpenly,
 * isOPen, requestPermission, then scanLeDevice, and onActivityResult and
 * onRequestPermissionsResult resume that chain after a system screen returns. A tapped device goes
 * to the bound service's Work, readings return through callBack into initBluely, and onDestroy
 * releases the receiver, callback, binding and any pending scan.
 */
package com.beltetix.medicaltreatment.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.MyBluetooth2Adapter;
import com.beltetix.medicaltreatment.content.Url;
import com.beltetix.medicaltreatment.service.MyService;
import com.beltetix.medicaltreatment.statusbarutils.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class BlueGetDataActivity extends AppCompatActivity {
    /**
     * Action the local receiver listens on; senders must use this exact string and put the status
     * in the "lystatus" extra and the text to show in the "data" extra.
     */
    public static final String BROADCAST_BULEACTION = "com.example.bule";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to resume
     * scanning.
     */
    private final static int PERMISSIONS_REQUEST_CODE = 1002;
    /**
     * 10秒后停止查找搜索.
     */
    private static final long SCAN_PERIOD = 10000;
    protected ImmersionBar mImmersionBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_health_data)
    TextView tvHealthData;
    @BindView(R.id.lc2)
    LineChart chart;
    @BindView(R.id.tv_text_1)
    TextView tvText1;
    @BindView(R.id.tv_disconnection)
    TextView tvDisconnection;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;

    @BindView(R.id.ll_3)
    LinearLayout ll3;
    @BindView(R.id.ll_4)
    LinearLayout ll4;
    @BindView(R.id.rc)
    RecyclerView rc;

    @BindView(R.id.rl_1)
    RelativeLayout rl1;
    @BindView(R.id.tv_ll3status)
    TextView tvLl3status;
    @BindView(R.id.tv_lystatus)
    TextView tvLystatus;
    @BindView(R.id.ll_5)
    LinearLayout ll5;
    @BindView(R.id.tvtoplystatus)
    TextView tvtoplystatus;
    /**
     * Created on the main thread, so posted runnables touch views safely; it only ever carries the
     * scan timeout, which is why scanLeDevice and onDestroy may clear all its messages.
     */
    private Handler mHandler = new Handler();
    /**
     * True from status "1" until a confirmed disconnect; while true, the scan timeout leaves the
     * device-count text untouched.
     */
    private boolean hasReceivedData = false;
    private BluetoothAdapter mBluetoothAdapter;
    private MyBluetooth2Adapter myBluetoothAdapter;
    /**
     * Only the two shown values are ever assigned and the receiver compares with equals, so any
     * new value must match those strings exactly.
     */
    private String connectionStatus = "没断开连接";// 没断开连接
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Devices in the order they were found; adapter positions index into it, so onItemClick's
     * position picks the matching device. Entries are only added, so devices from earlier scans
     * stay listed.
     */
    private List<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();
    /**
     * True from startLeScan until the timeout or a stop; onDestroy uses it to decide whether a
     * scan must be cancelled.
     */
    private boolean mScanning;
    private String TAG = "BlueGetDataActivity";
    /**
     * Passed as the second argument of every startWork call and never reassigned here.
     */
    private String LyDevice = "1";
    /**
     * Holds the result of bindService(); unBindService checks and clears it, so a status "4"
     * shutdown followed by onDestroy unbinds only once.
     */
    private boolean bindService;
    private MyService myService;
    /**
     * Stays null until onServiceConnected, so each use checks it first; a tap before binding
     * completes does nothing.
     */
    private MyService.Work work;
    private boolean isBindService = true;//检查是否处于绑定状态
    /**
     * Tapping a device shows the connecting text, resets connectionStatus so later status "2"
     * broadcasts refresh the top text again, hides the list and hands the device to the service.
     */
    private MyBluetooth2Adapter.OnItemClickListener onItemClickListener = new MyBluetooth2Adapter.OnItemClickListener() {//选择连接设备
        @Override
        public void onItemClick(View view, int position) {
            if (work != null) {
                tvtoplystatus.setText("蓝牙正在连接...");
                connectionStatus = "没断开连接";
                rc.setVisibility(View.GONE);
                work.startWork(bluetoothDeviceArrayList.get(position), LyDevice);
            }
        }
    };
    /**
     * Registered with the service once it connects. postMessage redraws the chart from each list,
     * which needs at least eight values because initBluely reads indices 1 to 7.
     */
    private MyService.CallBack callBack = new MyService.CallBack() {
        @Override
        public void postMessage(List<Float> list) {//拿到数据
            Log.e(TAG, list.size() + "size");
            initBluely(list);
        }

        @Override
        public void postConnection(boolean connected) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_get_data);
        ButterKnife.bind(this);
        Log.e(TAG, "创建");

        // Each call ends in init(), so settings apply step by step; dark status-bar font is turned
        // off only where the library reports support, then the bar colours are set.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(false).init();
        }
        mImmersionBar.statusBarColor(R.color.mybule).init();
        mImmersionBar.navigationBarColor(R.color.white).init();
        // Must follow ButterKnife.bind, because initData touches the bound views.
        initData();
    }

    protected void initData() {
        //拿到折线图
        List<Float> list = new ArrayList<>();
        // Eight zeros are the minimum initBluely accepts (it reads indices 1 to 7), giving a flat
        // line at 0 until readings arrive.
        list.add(0.0f);
        list.add(0.0f);
        list.add(0.0f);
        list.add(0.0f);
        list.add(0.0f);
        list.add(0.0f);
        list.add(0.0f);
        list.add(0.0f);
        initBluely(list);

        //---------------------------------------------------------注册本地广播
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_BULEACTION);
        // Panel switching is driven entirely by these broadcasts; the receiver lives until
        // onDestroy unregisters it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String lystatus = intent.getStringExtra("lystatus");
                // The "lystatus" extra is "1" to "4". Any other value matches no case and the
                // broadcast changes nothing.
                switch (lystatus) {
                    // Device is sending data: show the chart and connected panels, hide the bind
                    // rows, and mark that data has arrived so a later scan timeout keeps its text.
                    case "1":
                        chart.setVisibility(View.VISIBLE);
                        ll5.setVisibility(View.GONE);
                        ll1.setVisibility(View.GONE);
                        ll2.setVisibility(View.GONE);
                        ll3.setVisibility(View.VISIBLE);
                        ll4.setVisibility(View.VISIBLE);
                        tvText1.setVisibility(View.VISIBLE);
                        tvDisconnection.setVisibility(View.VISIBLE);
                        tvLl3status.setText(intent.getStringExtra("data"));
                        hasReceivedData = true;
                        Url.LYSTATUS = 2;
                        break;
                    // Brings back the device list with the sent text and hides the chart while
                    // keeping the connected panels as they were.
                    case "2":
                        rc.setVisibility(View.VISIBLE);
                        tvLl3status.setText(intent.getStringExtra("data"));
                        chart.setVisibility(View.GONE);
                        ll5.setVisibility(View.VISIBLE);
                        // connectionStatus only becomes "断开连接" after the user confirms a
                        // disconnect in initPop, until the next device tap. Otherwise status "2"
                        // also refreshes the top status text.
                        if (connectionStatus.equals("没断开连接")) {
                            tvtoplystatus.setText(intent.getStringExtra("data"));
                        }
                        Url.LYSTATUS = 1;
                        break;
                    // Disconnected: restore the unbound layout and stop the service's work, but
                    // keep the binding so a new device can be picked without rebinding.
                    case "3":
                        tvLl3status.setText(intent.getStringExtra("data"));
                        tvHealthData.setText(intent.getStringExtra("data"));
                        tvtoplystatus.setText("蓝牙未连接");
                        chart.setVisibility(View.GONE);
                        tvDisconnection.setVisibility(View.GONE);
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);

                        ll3.setVisibility(View.GONE);
                        ll4.setVisibility(View.GONE);
                        ll5.setVisibility(View.VISIBLE);
                        tvLystatus.setText("点击绑定设备，开启健康生活");
                        tvText1.setVisibility(View.GONE);
                        Url.LYSTATUS = 1;
                        //蓝牙断开，停止服务的持续运行
                        if (work != null) {
                            work.stopWork();
                        }
                        break;
                    // Full shutdown in this order: stop work through the still-valid binder,
                    // unbind, stop the service, then finish; the later onDestroy finds bindService
                    // false and skips a second unbind.
                    case "4":
                        //蓝牙服务解绑
                        if (work != null) {
                            work.stopWork();
                        }
                        unBindService();
                        //停止服务
                        stopService(new Intent(BlueGetDataActivity.this, MyService.class));
                        BlueGetDataActivity.this.finish();
                        break;
                }
            }
        };

        // Registered with the app-local broadcast manager, so only broadcasts sent in this process
        // reach it.
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        //--------------------------------------------------------------------------------------------------------------------------------
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(layoutManager);
        // The adapter gets the listener before it is attached, so every row it shows is clickable.
        myBluetoothAdapter = new MyBluetooth2Adapter(this);
        myBluetoothAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(myBluetoothAdapter);

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Can be null on hardware without Bluetooth; initOpenly checks this before any scan uses
        // it.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Bound last so the callback and views are ready before onServiceConnected can fire.
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent(this, MyService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the returned flag
        // decides whether unBindService calls unbindService.
        bindService = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the same seven-point white line as initBluely, without axis styling, and calls
     * invalidate, so it must run on the UI thread.
     */
    private void initGv(List<Float> list) {
        ArrayList<Entry> yVals = new ArrayList<>();

        yVals.add(new Entry(1, list.get(1)));
        yVals.add(new Entry(2, list.get(2)));
        yVals.add(new Entry(3, list.get(3)));
        yVals.add(new Entry(4, list.get(4)));
        yVals.add(new Entry(5, list.get(5)));
        yVals.add(new Entry(6, list.get(6)));
        yVals.add(new Entry(7, list.get(7)));
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "压力值");
        set1.setColor(getResources().getColor(R.color.white));

        set1.setValueTextColor(getResources().getColor(R.color.transparent));
        set1.setDrawCircles(false);//去掉点
        // create a data object with the data sets
        LineData data = new LineData(set1);

        chart.setData(data);

        chart.invalidate();
    }

    /**
     * Re-applies all chart styling on each call, then replaces the data. Example: list [9, 3, 4,
     * 5, 6, 7, 8, 2] plots (1,3), (2,4) … (7,2); index 0 is never drawn, and a list shorter than
     * eight throws IndexOutOfBoundsException.
     */
    private void initBluely(List<Float> list) {
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setTextSize(17f);
        leftAxis.setGridColor(getResources().getColor(R.color.transparent));
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setTextSize(17f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With a granularity of 1 the x labels land only on whole numbers, 1 to 7, and never
        // repeat.
        xAxis.setGranularity(1f);// 设置最小的间隔，防止出现重复的标签值

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setGridColor(getResources().getColor(R.color.transparent));
        Legend l = chart.getLegend();
        l.setTextColor(getResources().getColor(R.color.white));

        //设置描述
        Description description = new Description();
        description.setText("指标");
        description.setTextSize(17f);
        description.setTextColor(getResources().getColor(R.color.white));
        description.setEnabled(false);
        chart.setDescription(description);

        //设置支持触控手势
        chart.setDoubleTapToZoomEnabled(true);


        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(1, list.get(1)));
        yVals.add(new Entry(2, list.get(2)));
        yVals.add(new Entry(3, list.get(3)));
        yVals.add(new Entry(4, list.get(4)));
        yVals.add(new Entry(5, list.get(5)));
        yVals.add(new Entry(6, list.get(6)));
        yVals.add(new Entry(7, list.get(7)));
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "压力值");
        set1.setColor(getResources().getColor(R.color.white));

        // Transparent value text hides the number over each point and setDrawCircles(false) hides
        // the markers, leaving only the white line.
        set1.setValueTextColor(getResources().getColor(R.color.transparent));
        set1.setDrawCircles(false);//去掉点
        // create a data object with the data sets
        LineData data = new LineData(set1);

        chart.setData(data);

        // postInvalidate schedules the redraw instead of drawing now, and may be called from any
        // thread.
        chart.postInvalidate();
    }

    @OnClick({R.id.tv_top, R.id.ll_1, R.id.ll_2, R.id.ll_4, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Shows the list and starts the Bluetooth, location and permission checks that end in
            // a scan.
            case R.id.ll_1://点击蓝牙
                rc.setVisibility(View.VISIBLE);
                //去扫描
                initOpenly();

                break;
            case R.id.ll_2://没有选择蓝牙设备
                startActivity(new Intent(this, PeriodDataActivity.class));

                break;
            case R.id.ll_4://选择了蓝牙设备
                startActivity(new Intent(this, PeriodDataActivity.class));
                break;
            // Tells other listeners of "com.example.corn" (type "3") before opening MainActivity;
            // this activity is not finished here.
            case R.id.iv_back:
                Intent intent = new Intent();
                intent.setAction("com.example.corn");
                intent.putExtra("type", "3");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                startActivity(new Intent(BlueGetDataActivity.this, MainActivity.class));
                break;
        }
    }

    //返回键
    @Override
    public void onBackPressed() {

        // Replaces the default back action: super is not called, so this activity is not finished;
        // it sends the same broadcast and opens MainActivity like the back icon.
        Intent intent = new Intent();
        intent.setAction("com.example.corn");
        intent.putExtra("type", "3");
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        startActivity(new Intent(BlueGetDataActivity.this, MainActivity.class));
    }

    @OnClick(R.id.tv_disconnection)
    public void onViewClicked() {
        initPop();

    }

    /**
     * The confirm button stops the service's work and restores the unbound layout with the device
     * list. Setting connectionStatus to the disconnected value and clearing hasReceivedData lets
     * the next scan timeout rewrite the count text.
     */
    private void initPop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否断开蓝牙?");
        builder.setMessage("蓝牙断开后设备将停止采集数据");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //停止蓝牙工作
                if (work != null) {
                    work.stopWork();
                    Log.e(TAG, "work");
                    Log.e(TAG, "isBindService2" + isBindService);
                }
                chart.setVisibility(View.GONE);
                ll5.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);

                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                tvText1.setVisibility(View.GONE);
                tvDisconnection.setVisibility(View.GONE);
                rc.setVisibility(View.VISIBLE);
                tvtoplystatus.setText("蓝牙未连接");
                // Counts every device found so far, since the list keeps devices across scans.
                tvLystatus.setText("蓝牙扫描结束,共发现" + bluetoothDeviceArrayList.size() + "个设备");
                connectionStatus = "断开连接";
                hasReceivedData = false;
                Url.LYSTATUS = 1;
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    //-----------------------------------------开始连接蓝牙--------------------------------------------
    private void initOpenly() {
        //去搜索
        Log.e(TAG, "initOpenly");
        // With Bluetooth on, the location check follows; otherwise the system enable request
        // returns through onActivityResult with code 1223, which calls isOPen.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {    //蓝牙被打开
            isOPen(getApplicationContext());//检查定位是否开启
        } else {//蓝牙未打开 弹出提示框 提示用户去打开
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1223);
        }
    }

    /**
     * Location on leads to the permission check; location off shows the dialog that opens location
     * settings.
     */
    private void isOPen(Context context) {

        //查看定位是否开启
        if (isLocationEnabled()) {
            Log.e(TAG, "isOPen :" + isLocationEnabled());
            requestPermission();//检查权限(6.0及以上)
        } else {
            Log.e(TAG, "isOPen :" + isLocationEnabled());
            openGPS();//去开启定位
        }
    }

    // 判断定位是否开启
    public boolean isLocationEnabled() {
        // From KitKat on, any mode other than LOCATION_MODE_OFF counts as on and a missing setting
        // counts as off; earlier versions count any non-empty provider list as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 定位开关是否打开
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // 定位开关是否打开
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //开启GPS
    private void openGPS() {
        // Cancel just closes the dialog; Open launches location settings with code 887, whose
        // return goes straight to requestPermission.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("温馨提示！")
                .setMessage("我们需要开启定位服务，否则将无法使用蓝牙！")
                .setNegativeButton("取消", null)
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 887);
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    //检查权限(6.0及以上)
    private void requestPermission() {

        // Without coarse location the request dialog is shown and scanning resumes in
        // onRequestPermissionsResult; with it the scan starts at once.
        if (ContextCompat.checkSelfPermission(BlueGetDataActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BlueGetDataActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_CODE);
        } else {
            scanLeDevice(true);

        }
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period, counted from the latest start.
            mHandler.removeCallbacksAndMessages(null);
            // After SCAN_PERIOD the scan stops. Example: two devices found and no data yet gives
            // the count of 2; zero devices always ends in the retry text, even if data was
            // received.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!hasReceivedData) {
                        tvLystatus.setText("蓝牙扫描结束,共发现" + bluetoothDeviceArrayList.size() + "个设备");
                    }// 在没有数据接收的情况下更新文本视图
                    if (bluetoothDeviceArrayList.size() == 0) {
                        tvLystatus.setText("没有发现设备请重试");
                    }
                }
            }, SCAN_PERIOD);

            // The flag and the scanning text are set right after the scan starts, while the
            // timeout is already queued.
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            tvLystatus.setText("蓝牙正在扫描...");
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {
                    // Found devices and the list view are only changed on the UI thread, so the
                    // list and the adapter stay in step.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps only named devices whose name equals the exact string shown,
                            // each added once; the adapter gets the whole list each time.
                            if (device.getName() != null && !bluetoothDeviceArrayList.contains(device) && device.getName().equals("好脊椎")) {
                                bluetoothDeviceArrayList.add(device);

                                myBluetoothAdapter.refresh(bluetoothDeviceArrayList);
                                rc.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }

            };

    //------------------强制开启GPS后，再次请求位置服务的权限
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues the scan chain after a system screen closes: 887 (location settings) goes to
        // the permission check, 1223 (Bluetooth enable) back to the location check.
        switch (requestCode) {
            case 887://检查定位是否开启
                requestPermission();
                break;

            case 1223:
                isOPen(getApplicationContext());//检查定位是否开启
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //-----------------检查位置服务的权限---------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:

                // An empty result array means the request was interrupted; nothing is shown and no
                // scan starts.
                if (grantResults.length == 0) {//数组为空没有权限
                    return;
                }
                // A denial ends here; tapping the Bluetooth row asks again. Each granted entry
                // starts a scan. Only one permission is requested, so at most one scan starts per
                // result.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        // 没有权限
                        Toast.makeText(this, "未获得定位权限，无法搜索蓝牙设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    scanLeDevice(true);//有权限 开始扫描
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases what initData and a scan took, so the destroyed screen neither reacts to
        // broadcasts or readings nor stays bound.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        // The callback is removed before unbinding so the service stops delivering readings to
        // this destroyed screen.
        if (myService != null) {
            myService.unRegisterCallBack(callBack);
        }
        unBindService();
        // The pending timeout is cancelled before the stop, so it cannot fire later against the
        // destroyed views.
        if (mScanning) {
            mHandler.removeCallbacksAndMessages(null);
            scanLeDevice(false);
        }
        super.onDestroy();
        Log.e(TAG, "销毁了");
    }

    //-----------------------------------------开始连接蓝牙----------------------------------------------
//    Service绑定方式2
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder ibinder) {
            // The service's binder must be a MyService.Work; its service reference is used to
            // register the reading callback.
            work = (MyService.Work) ibinder;
            myService = work.getMyService();
            myService.registerCallBack(callBack);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the callback is removed; work and myService keep their references, so later
            // null checks still pass.
            if (myService != null) {
                myService.unRegisterCallBack(callBack);
            }
        }
    };

    /**
     * Called from status "4" and from onDestroy; clearing the flag turns the second call into
     * nothing.
     */
    public void unBindService() {
        if (bindService) {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
            bindService = false;
        }
    }
}
