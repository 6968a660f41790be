/*
 * Lists nearby Bluetooth LE devices found by a timed platform scan and passes the tapped one to a
 * bound service. initData sets up the list, starts a scan that a delayed handler task stops after
 * SCAN_PERIOD, and starts and binds MyService. When the binding connects, the service's Work
 * binder is kept and a callback is registered on the service. Tapping a row passes that device and
 * "1" to work.startWork, and taps are ignored until the binding has connected. Scan results arrive
 * through mLeScanCallback and are moved to the UI thread, where they grow
 * bluetoothDeviceArrayList, the list the adapter shows and the click listener indexes into.
 */
package com.beltetix.medicaltreatment.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.MyBluetooth2Adapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.service.MyService;

import java.util.ArrayList;
import java.util.List;

public class Bluetooth2Activity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rc)
    RecyclerView rc;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the timed stop or scanLeDevice(false); onDestroy reads it to
     * decide whether a scan still has to be stopped.
     */
    private boolean mScanning;
    /**
     * Created in initData on the main thread, and it carries the delayed stop task; onDestroy
     * clears it so that task cannot run after the activity is gone.
     */
    private Handler mHandler;
    /**
     * In milliseconds, so each scan runs for ten seconds before the posted task stops it.
     */
    private static final long SCAN_PERIOD = 10000;
    private MyBluetooth2Adapter myBluetoothAdapter;
    /**
     * Null until onServiceConnected sets it, so item clicks do nothing before the service is
     * bound.
     */
    private MyService.Work work;
    private MyService myService;
    /**
     * Holds the return value of bindService, true when the system accepted the bind. unBindService
     * only unbinds when it is true, because unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean bindService;
    private String TAG = "Bluetooth2Activity";
    /**
     * 点击事件
     */
    private MyBluetooth2Adapter.OnItemClickListener onItemClickListener = new MyBluetooth2Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
            // The position indexes bluetoothDeviceArrayList, the same list handed to the adapter
            // on every refresh, so row n is device n.
            if (work != null)
                work.startWork(bluetoothDeviceArrayList.get(postion), "1");
        }
    };
    //扫描到的设备
    private List<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // LE scan callbacks may arrive off the main thread, so the list and adapter updates
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices that report no name are skipped entirely: they are neither listed
                    // nor logged.
                    if (device.getName() != null) {
                        // The scan reports the same device many times. BluetoothDevice.equals
                        // compares addresses, so each address is added and refreshed only once,
                        // but the log line below still runs on every report.
                        if (!bluetoothDeviceArrayList.contains(device)) {

                            bluetoothDeviceArrayList.add(device);
                            myBluetoothAdapter.refresh(bluetoothDeviceArrayList);
                        }

                        Log.e(TAG, "scan--" + device.getName());
                    }
                }
            });
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bluetooth;
    }

    /**
     * Called from onDestroy; it unbinds only when the earlier bindService call succeeded and the
     * connection object exists.
     */
    public void unBindService() {
        if (this.bindService) {
            if (this.serviceConnection != null) {
                unbindService(this.serviceConnection);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the connection does not outlive the activity. The
        // started service outlives it, so the callback leaves it first, and a running scan stops.
        if (myService != null) {
            myService.unRegisterCallBack(callBack);
        }
        unBindService();
        if (mScanning) {
            // Dropping pending messages removes the delayed stop task before the direct stop, so
            // that task cannot fire later.
            mHandler.removeCallbacksAndMessages(null);
            scanLeDevice(false);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        myBluetoothAdapter = new MyBluetooth2Adapter(this);
        myBluetoothAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(myBluetoothAdapter);
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Must exist before scanLeDevice(true) below, which posts the stop task to it.
        mHandler = new Handler();
        scanLeDevice(true);
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
        // BIND_AUTO_CREATE creates the service if it is not running.
        this.bindService = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * With true, it posts a stop SCAN_PERIOD later and then starts the scan. With false, it stops
     * at once. Both paths keep mScanning in step with the scan.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * onServiceConnected casts the binder to MyService.Work, so the service's onBind has to return
     * that type or the cast throws ClassCastException.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            work = (MyService.Work) iBinder;
            myService = work.getMyService();
            myService.registerCallBack(callBack);
        }

        // Called when the service's process goes away; the callback is unregistered from the last
        // service reference held.
        public void onServiceDisconnected(ComponentName componentName) {
            if (myService != null) {
                myService.unRegisterCallBack(callBack);
            }
        }
    };
    /**
     * Receives connection state and data batches from the service. Here the state is ignored and
     * only the size of each float batch is logged.
     */
    private MyService.CallBack callBack = new MyService.CallBack() {
        public void postConnection(boolean state) {
        }

        public void postMessage(List<Float> paths) {
            Log.e(TAG, paths.size() + "size");
        }


    };
}
