/*
 * Scans with the ViseBle library for devices named "ZZLC-G1", lists them, and on a tap connects by
 * MAC address and subscribes to one indicate characteristic. initData configures ViseBle's
 * timeouts and retries, then starts an endless filtered scan whose callback appends each new
 * address to list and refreshes the adapter. A tap calls initConnect, and its success callback
 * calls initBind. initBind builds a channel for ServiceUUID and CharacteristicUUID with the
 * standard 0x2902 client characteristic configuration descriptor, binds it and calls
 * registerNotify. When the bind reports success, initRegisterNotify attaches a listener that logs
 * incoming packets. onDestroy stops the scan and calls disconnect.
 */
package com.beltetix.medicaltreatment.activity;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.MyBluetoothAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.callback.scan.SingleFilterScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rc)
    RecyclerView rc;
    private BluetoothDevice mDevice;
    private MyBluetoothAdapter myBluetoothAdapter;
    private String TAG = "Bluetooth";
    /**
     * Devices in the order they were first found, one entry per address; adapter rows and click
     * positions index into it.
     */
    private List<BluetoothLeDevice> list = new ArrayList<>();
    /**
     * Together with CharacteristicUUID below, it picks the GATT service and characteristic that
     * initBind's channel is built for.
     */
    final UUID ServiceUUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcffff");
    final UUID CharacteristicUUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcffff");


    @Override
    protected int setLayoutId() {
        return R.layout.activity_bluetooth;
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        myBluetoothAdapter = new MyBluetoothAdapter(this);
        myBluetoothAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(myBluetoothAdapter);
        // These are settings on the shared ViseBle configuration and must be set before startScan.
        // The times are in milliseconds, so 10 * 1000 is a 10 s connect timeout and 5 * 1000 a 5 s
        // operation timeout.
        ViseBle.config()
                .setScanTimeout(-1)//扫描超时时间，这里设置为永久扫描
                .setConnectTimeout(10 * 1000)//连接超时时间
                .setOperateTimeout(5 * 1000)//设置数据操作超时时间
                .setConnectRetryCount(3)//设置连接失败重试次数
                .setConnectRetryInterval(1000)//设置连接失败重试间隔时间
                .setOperateRetryCount(3)//设置数据操作失败重试次数
                .setOperateRetryInterval(1000)//设置数据操作失败重试间隔时间
                .setMaxConnectCount(3);//设置最大连接设备数量
        // The scan keeps running after this call until onDestroy stops it.
        ViseBle.getInstance().startScan(periodScanCallback);
    }

    @Override
    protected void onDestroy() {
        // The endless scan and the connection it led to end with the screen.
        ViseBle.getInstance().stopScan(periodScanCallback);
        ViseBle.getInstance().disconnect();
        super.onDestroy();
    }

    /**
     * 点击事件    连接蓝牙
     */
    private MyBluetoothAdapter.OnItemClickListener onItemClickListener = new MyBluetoothAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
            // The position indexes list, the list passed to the adapter on every refresh. The
            // toast appears when the connect is requested, not when it succeeds.
            initConnect(list.get(postion).getAddress());
            Toast.makeText(BluetoothActivity.this, "连接", Toast.LENGTH_SHORT).show();

        }
    };
    //扫描回调
    private ScanCallback periodScanCallback = new SingleFilterScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
            Log.e("Bluetooth12138", bluetoothLeDevice.getName());
            // The scan reports a device again and again; it is listed once per address.
            for (BluetoothLeDevice listed : list) {
                if (listed.getAddress().equals(bluetoothLeDevice.getAddress())) {
                    return;
                }
            }
            // A device is appended only after the loop above found no entry with its address, and
            // the adapter is refreshed with the whole list.
            list.add(bluetoothLeDevice);
            myBluetoothAdapter.refresh(list);
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
        }

        @Override
        public void onScanTimeout() {

        }
    }).setDeviceName("ZZLC-G1");

    /**
     * 连接
     *
     * @param deviceMac 地址
     */
    private void initConnect(String deviceMac) {
        // Connect attempts follow the timeout and retry settings from initData. Failure and
        // disconnect are only logged, so the user sees nothing beyond the earlier toast.
        ViseBle.getInstance().connectByMac(deviceMac, new IConnectCallback() {
            @Override
            public void onConnectSuccess(final DeviceMirror deviceMirror) {
                // The channel is built only after a successful connect, because it needs the
                // BluetoothGatt that the connected DeviceMirror provides.
                initBind(deviceMirror);

            }

            @Override
            public void onConnectFailure(BleException exception) {
                Log.e("Bluetooth12138", "失败");
            }

            @Override
            public void onDisconnect(boolean isActive) {
                Log.e("Bluetooth12138", "断开");
            }
        });
    }

    /**
     * 绑定
     *
     * @param deviceMirror 这个是SDK中给定的东西
     */
    private void initBind(final DeviceMirror deviceMirror) {

//创建BluetoothGattChannel类的Builder类
        BluetoothGattChannel bluetoothGattChannel = new BluetoothGattChannel.Builder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())//设置BluetoothGatt，一般可通过BluetoothLeDevice来获取。
                .setPropertyType(PropertyType.PROPERTY_INDICATE)//设置Characteristic支持的操作类型（读、写、通知、特征值）。
                .setServiceUUID(ServiceUUID)//设置Service的UUID。
                .setCharacteristicUUID(CharacteristicUUID)//设置Characteristic的UUID。
                .setDescriptorUUID(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))//设置某些Characteristic的Descriptor的UUID。
                .builder();//生成一个BluetoothGattChannel对象。

//通过IBleCallback给指定的bluetoothGattChannel设置读写监听
        deviceMirror.bindChannel(new IBleCallback() {
            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                Log.e("Bluetooth12138", data[0] + "" + data[1] + "/////成功");
                // The notify listener is attached only after the bind succeeds, keyed by the
                // channel that the success callback returns.
                initRegisterNotify(deviceMirror, bluetoothGattChannel);
            }

            @Override
            public void onFailure(BleException exception) {
                Log.e("Bluetooth12138", exception.getDescription());
            }
        }, bluetoothGattChannel);
//开启接收数据
        deviceMirror.registerNotify(true);
    }

    /**
     * 绑定数据获取
     *
     * @param deviceMirror
     * @param bluetoothGattChannel
     */
    private void initRegisterNotify(final DeviceMirror deviceMirror, BluetoothGattChannel bluetoothGattChannel) {
        // Packets for this channel's key reach this listener, which logs the first two bytes and
        // the length; nothing is stored or shown.
        deviceMirror.setNotifyListener(bluetoothGattChannel.getGattInfoKey(), new IBleCallback() {
            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                Log.e("Bluetooth12138rrrrr", data[0] + "" + data[1] + "/////成功" + data.length);
            }

            @Override
            public void onFailure(BleException exception) {
                Log.e("Bluetooth12138rrrrr", exception.getDescription() + "失败了");
            }
        });

    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.tv_title)
    public void onViewClicked1() {

    }
}
