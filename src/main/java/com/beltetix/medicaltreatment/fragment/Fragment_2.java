/*
 * Shows live readings from a Bluetooth LE device as a seven-point line chart and a text log, and
 * shows a server-supplied weekly history chart beside it. initData binds MyService, registers a
 * local broadcast receiver and requests the history. Tapping tv_bd checks that Bluetooth is on,
 * then checks location permission, then scans for ten seconds. Picking a found device hands it to
 * the service's Work binder, and the service then feeds sample lists back through callBack into
 * initGv. initGv redraws the chart, appends to readingLog and accumulates the channel averages
 * that initAvr uploads. onDestroy undoes the binding, the service start, the receiver and any
 * running scan.
 */
package com.beltetix.medicaltreatment.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.activity.DataActivity;
import com.beltetix.medicaltreatment.adapter.BuleListAdapter;
import com.beltetix.medicaltreatment.adapter.MyBluetooth2Adapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.EquipmentDataBean;
import com.beltetix.medicaltreatment.bean.GraphItem;
import com.beltetix.medicaltreatment.content.Url;
import com.beltetix.medicaltreatment.service.MyService;
import com.vise.utils.handler.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainActivity.OnMainListener so that the activity's onMainAction call can start the
 * same permission check and scan as the bind button.
 */
public class Fragment_2 extends BaseLazyFragment implements MainActivity.OnMainListener {

    @BindView(R.id.lc)
    LineChart lineChart;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.rc)
    RecyclerView rc;
    Unbinder unbinder;
    /**
     * Holds one line of seven double-space-separated values per live sample, and is trimmed in
     * initGv to stay within LOG_LIMIT.
     */
    private String readingLog = "";
    /** The reading log's size in characters (about a thousand readings), small enough for an intent. */
    private static final int LOG_LIMIT = 50000;
    /**
     * Counts samples added to the channel sums since the fragment was created; it is never reset,
     * so the upload test below fires on every twentieth sample until one upload succeeds.
     */
    private int sampleCount = 0;//记录采集次数
    private List<String> list2 = new ArrayList<>();
    private String TAG = "Fragment_2";

    private BuleListAdapter buleListAdapter;
    private ArrayList<GraphItem> items;
    /**
     * Set by the broadcast receiver; while it is true, the end of a scan leaves the received text
     * in textView instead of showing the scan-ended message.
     */
    private boolean dataReceived = false;
    /**
     * Starts true and turns false after the first average upload whose response carries result
     * "200"; initGv calls initAvr only while it is true.
     */
    private boolean needAvgUpload = true;

    @BindView(R.id.tv_bd)
    TextView tvBd;
    /**
     * User id read from the "userinfo" preferences in initData; both server requests post it as
     * "userId", so it must be loaded before initGetAvr runs.
     */
    private String id;
    @BindView(R.id.tv_disconnection)
    TextView tv_disconnection;

    /**
     * Matching devices found by the scan, kept in the order they were found; the adapter is
     * refreshed with this list, so a row position from onItemClick indexes straight into it.
     */
    private List<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();
    //自己的适配器
    private MyBluetooth2Adapter myBluetoothAdapter;

    /**
     * Action of the local broadcast whose "data" extra is written into textView.
     */
    public static final String BROADCAST_BULEACTION = "com.example.bule";
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    // 搜索 倒计时 10000ms
    private static final long SCAN_PERIOD = 10000;
    private MyService myService;
    /**
     * Result of mActivity.bindService; unBindService unbinds only when this is true.
     */
    private boolean bindService;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the delayed or explicit stop, and onDestroy checks it to cancel
     * a pending stop.
     */
    private boolean mScanning;
    /**
     * Created in initData on the thread running it, and used only to post the delayed scan stop.
     */
    private Handler mHandler;
    /**
     * Binder from MyService, null until onServiceConnected, which is why onItemClick checks it
     * before starting work.
     */
    private MyService.Work work;
    /**
     * On connect, registers callBack with the service so that samples and connection events reach
     * this fragment; on disconnect, removes it again if the service is known.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            work = (MyService.Work) service;
            myService = work.getMyService();
            myService.registerCallBack(callBack);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (myService != null) {
                myService.unRegisterCallBack(callBack);
            }
        }
    };

    /**
     * Created and registered in initData, unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;


    /**
     * Invoked by MyService for every sample batch and after a connection is made, on the Bluetooth
     * thread; the views are touched on the UI thread, with a copy of the list the service refills.
     */
    private MyService.CallBack callBack = new MyService.CallBack() {
        @Override
        public void postMessage(List<Float> list) {
            Log.e(TAG, list.size() + "size");
            final List<Float> sample = new ArrayList<>(list);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initGv(sample);
                }
            });
        }

        @Override
        public void postConnection(boolean connected) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initConnection();
                }
            });
        }
    };
    @BindView(R.id.tv2)
    TextView tv2;

    /**
     * Runs on the UI thread from postConnection and only shows a toast.
     */
    private void initConnection() {//蓝牙连接成功
        Toast.makeText(mActivity, "连接成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 折线图
     * List<Float> 实时采集的数据
     */

    private void initGv(List<Float> list) {

        // Plots list elements 1 to 7 at x = 1 to 7; element 0 is neither drawn nor logged, so each
        // sample list must hold at least eight values.
        ArrayList<Entry> yVals = new ArrayList<>();
        //实时数据
        yVals.add(new Entry(1, list.get(1)));
        yVals.add(new Entry(2, list.get(2)));
        yVals.add(new Entry(3, list.get(3)));
        yVals.add(new Entry(4, list.get(4)));
        yVals.add(new Entry(5, list.get(5)));
        yVals.add(new Entry(6, list.get(6)));
        yVals.add(new Entry(7, list.get(7)));
        // A new data set is built for every sample, so the chart shows only the latest reading,
        // not a history.
        LineDataSet lineDataSet = new LineDataSet(yVals, "Y label");// add entries to dataset
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);
        lineChart.invalidate();

        // Appends one line per sample; the whole text is later handed to DataActivity as the "type"
        // extra, so only the newest whole lines within LOG_LIMIT characters are kept.
        readingLog = readingLog + String.valueOf(list.get(1)) + "  " + String.valueOf(list.get(2))
                + "  " + String.valueOf(list.get(3))
                + "  " + String.valueOf(list.get(4)) +
                "  " + String.valueOf(list.get(5)) +
                "  " + String.valueOf(list.get(6)) +
                "  " + String.valueOf(list.get(7)) + "\n";
        // For example, at 50030 characters the newline search starts at index 29: a newline there
        // leaves exactly 50000 characters, and a later one leaves fewer. The log always ends in a
        // newline, so indexOf never returns -1.
        if (readingLog.length() > LOG_LIMIT) {
            readingLog = readingLog.substring(readingLog.indexOf('\n', readingLog.length() - LOG_LIMIT - 1) + 1);
        }
        tv2.setText("点击查看数据记录");
        if (needAvgUpload) {
            initAvr(list);
        }


    }

    /**
     * 获取近一周历史记录
     */
    private void initGetAvr() {
        // Posts the user id and then acts on the "result" field. "200" with non-empty data draws
        // the first seven values into lc2, so such data needs at least seven entries. "400" hides
        // lc2 and shows a message in tv3. A body that is not JSON or has no "result" is ignored.
        OkGo.<String>post(Url.URL + "userInfo/userEquipmentData")
                .params("userId", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("userEquipmentData", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("200")) {
                                Gson gson = new Gson();
                                EquipmentDataBean bean = gson.fromJson(response.body(), EquipmentDataBean.class);
                                // An empty data list leaves lc2 without data.
                                if (bean.getData().size() != 0) {
                                    Log.e("userEquipmentData", bean.getData().get(0) + "");
                                    ArrayList<Entry> yVals = new ArrayList<>();
                                    //历史数据
                                    yVals.add(new Entry(1, bean.getData().get(0)));
                                    yVals.add(new Entry(2, bean.getData().get(1)));
                                    yVals.add(new Entry(3, bean.getData().get(2)));
                                    yVals.add(new Entry(4, bean.getData().get(3)));
                                    yVals.add(new Entry(5, bean.getData().get(4)));
                                    yVals.add(new Entry(6, bean.getData().get(5)));
                                    yVals.add(new Entry(7, bean.getData().get(6)));
                                    LineDataSet lineDataSet = new LineDataSet(yVals, "Y label");// add entries to dataset
                                    LineData lineData = new LineData(lineDataSet);
                                    lc2.setData(lineData);
                                    lc2.invalidate();
                                }
                            } else if (result.equals("400")) {
                                lc2.setVisibility(View.GONE);
                                tv3.setText("您还没使用本产品超过一周");
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
    }

    @BindView(R.id.lc2)
    LineChart lc2;
    @BindView(R.id.tv3)
    TextView tv3;
    /**
     * Running totals of channels 1 to 7 over every sample passed to initAvr, never reset.
     */
    private float channelSum1, channelSum2, channelSum3, channelSum4, channelSum5, channelSum6, channelSum7;

    /**
     * 累计采集20次后，上传一次各通道平均值
     */
    private void initAvr(List<Float> list) {
        sampleCount++;
        channelSum1 += list.get(1);
        channelSum2 += list.get(2);
        channelSum3 += list.get(3);
        channelSum4 += list.get(4);
        channelSum5 += list.get(5);
        channelSum6 += list.get(6);
        channelSum7 += list.get(7);

        // If an upload does not end in "200", the next twentieth sample sends the averages of all
        // samples so far. The cast binds tighter than the division, so the sum is truncated first
        // and then divided as an int. For example, 1234.9 / 20 gives 1234 / 20 = 61.
        if (sampleCount % 20 == 0) {
            // Sends the seven truncated averages as d1 to d7 along with the user id.
            OkGo.<String>post(Url.URL + "userInfo/subDataEquipment")
                    .params("userId", id)
                    .params("d1", "" + (int) channelSum1 / sampleCount)
                    .params("d2", "" + (int) channelSum2 / sampleCount)
                    .params("d3", "" + (int) channelSum3 / sampleCount)
                    .params("d4", "" + (int) channelSum4 / sampleCount)
                    .params("d5", "" + (int) channelSum5 / sampleCount)
                    .params("d6", "" + (int) channelSum6 / sampleCount)
                    .params("d7", "" + (int) channelSum7 / sampleCount)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("subDataEquipment", response.body());

                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String result = jsonObject.getString("result");
                                // Any other result, or an unparsable body, leaves needAvgUpload
                                // true, so the next twentieth sample uploads again.
                                if (result.equals("200")) {
                                    needAvgUpload = false;

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    public void unBindService() {
        if (bindService && serviceConnection != null) {
            mActivity.unbindService(serviceConnection);
        }
    }


    /**
     * Stops the device work and drops the callback before unbinding, so no sample reaches the
     * views after this point. The service was started with startService, so unbinding alone would
     * not stop it, which is why stopService follows.
     */
    @Override
    public void onDestroy() {
        if (work != null) {
            work.stopWork();
        }
        if (myService != null) {
            myService.unRegisterCallBack(callBack);
        }
        unBindService();
        mActivity.stopService(new Intent(mActivity, MyService.class));
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        if (mScanning) {
            // Removes the delayed scan-stop runnable so it cannot touch the views after the
            // fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
            scanLeDevice(false);
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_2_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    /**
     * Order matters: the user id is read before the history request posts it, and mHandler and
     * mBluetoothAdapter are set before any click can start a scan.
     */
    @Override
    protected void initData() {
        super.initData();

        SPHelper spHelper = new SPHelper(getContext(), "userinfo");
        id = spHelper.getString("id");

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_BULEACTION);
        // This receiver is registered with LocalBroadcastManager here and unregistered in
        // onDestroy.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                textView.setText(intent.getStringExtra("data"));
                lineChart.setVisibility(View.VISIBLE);
                dataReceived = true;
            }
        };
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);

        myBluetoothAdapter = new MyBluetooth2Adapter(mActivity);
        myBluetoothAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(myBluetoothAdapter);

        BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter can return null on a device without Bluetooth; initOpenly checks for that
        // before scanning.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mHandler = new Handler();

        // Both charts allow taps and vertical zoom, including double-tap zoom, but no dragging or
        // horizontal scaling.
        lc2.setTouchEnabled(true);
        lc2.setDragEnabled(false);
        lc2.setScaleXEnabled(false);
        lc2.setScaleYEnabled(true);
        lc2.setDoubleTapToZoomEnabled(true);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(true);



        //实时数据初始为0
        ArrayList<Entry> yVals = new ArrayList<>();
        // Seven zero points give the live chart a flat baseline until the first sample arrives.
        yVals.add(new Entry(1, 0));
        yVals.add(new Entry(2, 0));
        yVals.add(new Entry(3, 0));
        yVals.add(new Entry(4, 0));
        yVals.add(new Entry(5, 0));
        yVals.add(new Entry(6, 0));
        yVals.add(new Entry(7, 0));
        LineDataSet lineDataSet = new LineDataSet(yVals, "Y label");// add entries to dataset
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);

        bindService();

        initGetAvr();

    }

    /**
     * Starting the service before binding keeps it alive apart from this binding; it runs until
     * onDestroy calls stopService.
     */
    private void bindService() {

        Intent bindIntent = new Intent(mActivity, MyService.class);
        mActivity.startService(bindIntent);
        bindService = mActivity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * 获取蓝牙设备列表
     * */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device.getName() != null) {
                        if (!bluetoothDeviceArrayList.contains(device)) {
                            if (device.getName().equals("ZZLC-G1")) {
                                bluetoothDeviceArrayList.add(device);
                                myBluetoothAdapter.refresh(bluetoothDeviceArrayList);
                                rc.setVisibility(View.VISIBLE);
                                tvBd.setVisibility(View.GONE);
                            }
                        }
                        Log.e(TAG, "scan--" + device.getName());
                    }
                }
            });
        }
    };

    /**
     * 开启停止 蓝牙搜索
     *
     * @param enable 是否开始搜索
     */
    private void scanLeDevice(final boolean enable) {
        // With enable set, posts a stop SCAN_PERIOD (10 s) ahead and then starts the scan; without
        // it, stops at once. Both paths clear mScanning.
        if (enable) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!dataReceived) {
                        textView.setText("蓝牙扫描结束");
                    }
                    // Runs after the dataReceived check, so when nothing was found this message
                    // replaces whatever textView held.
                    if (bluetoothDeviceArrayList.size() == 0) {
                        textView.setText("没有发现设备");
                    }
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    //自定义条目点击事件
    private MyBluetooth2Adapter.OnItemClickListener onItemClickListener = new MyBluetooth2Adapter.OnItemClickListener() {
        // Does nothing until the service is bound. It passes the chosen device and "1" to
        // startWork, then hides the list and the bind button and shows the disconnect button.
        @Override
        public void onItemClick(View view, int postion) {
            if (work != null) {
                work.startWork(bluetoothDeviceArrayList.get(postion), "1");
                rc.setVisibility(View.GONE);
                tvBd.setVisibility(View.GONE);
                tv_disconnection.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * tv_bd needs the login flag, then goes through initOpenly to enable Bluetooth, obtain
     * permission and scan. tv_disconnection stops the device work, hides the live chart and brings
     * the bind button back.
     */
    @OnClick({R.id.tv_bd, R.id.tv_disconnection})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bd:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                rc.setVisibility(View.VISIBLE);
                textView.setText("蓝牙正在扫描...");
                initOpenly();

                break;
            case R.id.tv_disconnection:
                work.stopWork();
                lineChart.setVisibility(View.GONE);
                tvBd.setVisibility(View.VISIBLE);
                tv_disconnection.setVisibility(View.GONE);
                textView.setText("蓝牙已断开");
                break;
        }
    }

    /**
     * Starts the scan at once when coarse location is already granted; otherwise it shows the
     * system request with code 1002, whose answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSIONS_REQUEST_CODE);
        } else {
            scanLeDevice(true);
        }
    }


    /**
     * For request 1002, returns early on an empty result array or on any denial; other request
     * codes pass straight through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length == 0) {
                return;
            }
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
        }
    }

    /**
     * A missing or disabled adapter leads to the system enable prompt with code 1223, whose answer
     * arrives in onActivityResult; an enabled adapter goes on to the permission check.
     */
    private void initOpenly() {

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1223);
        } else {
            requestPermission();
        }

    }

    /**
     * Bluetooth switched on from the prompt of initOpenly: go on to the permission and the scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1223 && resultCode == Activity.RESULT_OK) {
            requestPermission();
        }
    }

    /**
     * Ignores url and starts the permission check, which leads to the scan.
     */
    @Override
    public void onMainAction(String url) {
        requestPermission();
    }

    /**
     * Puts readingLog under "type" in a Bundle, and the Bundle under the "bundle" extra, for
     * DataActivity.
     */
    @OnClick(R.id.textView2)
    public void onViewClicked() {
        Intent intent = new Intent(mActivity, DataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", readingLog);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
