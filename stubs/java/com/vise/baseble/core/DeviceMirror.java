// Stand-in for vise baseble: one device's GATT connection through Android's BluetoothDevice.connectGatt. Connects and
// discovers services (with the configured timeout and retries), enables indications on the bound channels by writing
// their descriptor, and hands notifications to the listener of their channel. Callbacks reach the app on the main thread.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.BleConfig;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class DeviceMirror {
    private final BluetoothLeDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGattChannel> channels = new LinkedHashMap<>();
    private final Map<String, IBleCallback> channelCallbacks = new HashMap<>();
    private final Map<String, IBleCallback> notifyListeners = new HashMap<>();
    private final LinkedList<BluetoothGattChannel> toEnable = new LinkedList<>();
    private BluetoothGatt gatt;
    private IConnectCallback connectCallback;
    private boolean connected, activeDisconnect, indication;
    private int connectTries, operateTries;
    private final Runnable connectTimeout = () -> connectFailed(new BleException("connect timeout"));
    private final Runnable operateTimeout = () -> operateFailed(new BleException("operate timeout"));

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            onMain(g, () -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) connectFailed(new BleException("service discovery failed"));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (!connected) {
                        connectFailed(new BleException("connect failed, status " + status));
                        return;
                    }
                    connected = false;
                    closeGatt();
                    ViseBle.getInstance().removeDeviceMirror(DeviceMirror.this);
                    connectCallback.onDisconnect(activeDisconnect);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(g, () -> {
                if (connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new BleException("service discovery failed, status " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                ViseBle.getInstance().addDeviceMirror(DeviceMirror.this);
                connectCallback.onConnectSuccess(DeviceMirror.this);
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            onMain(g, () -> {
                BluetoothGattChannel channel = toEnable.peek();
                if (channel == null || channel.getDescriptor() != descriptor) return;
                handler.removeCallbacks(operateTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) enabled(channel, descriptor.getValue(), null);
                else operateFailed(new BleException("descriptor write failed, status " + status));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            received(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(g, characteristic, value);
        }
    };

    public DeviceMirror(BluetoothLeDevice device) {
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public void connect(IConnectCallback callback) {
        connectCallback = callback;
        connectTries = 0;
        tryConnect();
    }

    public void disconnect() {
        activeDisconnect = true;
        if (gatt != null) gatt.disconnect();
    }

    /** Binds a channel: registerNotify enables it and tells the callback the outcome. */
    public void bindChannel(IBleCallback bleCallback, BluetoothGattChannel channel) {
        channels.put(channel.getGattInfoKey(), channel);
        channelCallbacks.put(channel.getGattInfoKey(), bleCallback);
    }

    /** Enables indications (true) or notifications (false) on every bound channel, one descriptor write at a time. */
    public void registerNotify(boolean isIndication) {
        indication = isIndication;
        boolean idle = toEnable.isEmpty();
        toEnable.addAll(channels.values());
        if (idle) enableNext();
    }

    /** The listener for the notifications of the channel with this key (BluetoothGattChannel.getGattInfoKey()). */
    public void setNotifyListener(String key, IBleCallback bleCallback) {
        notifyListeners.put(key, bleCallback);
    }

    private void tryConnect() {
        BleConfig config = ViseBle.config();
        connectTries++;
        handler.postDelayed(connectTimeout, config.getConnectTimeout());
        // No Context goes to connectGatt here because this stub's ViseBle holds none; the real
        // library passes the Context that was given to ViseBle's init.
        gatt = device.getDevice().connectGatt(null, false, gattCallback);
    }

    private void connectFailed(BleException e) {
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        if (connectTries <= ViseBle.config().getConnectRetryCount()) {
            handler.postDelayed(this::tryConnect, ViseBle.config().getConnectRetryInterval());
        } else {
            connectCallback.onConnectFailure(e);
        }
    }

    private void closeGatt() {
        BluetoothGatt g = gatt;
        gatt = null; // reports of the closed connection are ignored from here on
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    private void enableNext() {
        BluetoothGattChannel channel = toEnable.peek();
        if (channel == null) return;
        BluetoothGattDescriptor descriptor = channel.getDescriptor();
        if (gatt == null || descriptor == null) {
            enabled(channel, null, new BleException(gatt == null ? "not connected" : "characteristic or descriptor not found"));
            return;
        }
        operateTries++;
        gatt.setCharacteristicNotification(channel.getCharacteristic(), true);
        descriptor.setValue(indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        handler.postDelayed(operateTimeout, ViseBle.config().getOperateTimeout());
        if (!gatt.writeDescriptor(descriptor)) {
            handler.removeCallbacks(operateTimeout);
            operateFailed(new BleException("descriptor write not started"));
        }
    }

    private void operateFailed(BleException e) {
        BluetoothGattChannel channel = toEnable.peek();
        if (channel == null) return;
        if (operateTries <= ViseBle.config().getOperateRetryCount()) {
            handler.postDelayed(this::enableNext, ViseBle.config().getOperateRetryInterval());
        } else {
            enabled(channel, null, e);
        }
    }

    private void enabled(BluetoothGattChannel channel, byte[] data, BleException e) {
        toEnable.poll();
        operateTries = 0;
        IBleCallback callback = channelCallbacks.get(channel.getGattInfoKey());
        if (e == null) callback.onSuccess(data, channel, device);
        else callback.onFailure(e);
        enableNext();
    }

    private void received(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final byte[] value) {
        onMain(g, () -> {
            for (BluetoothGattChannel channel : channels.values()) {
                IBleCallback listener = notifyListeners.get(channel.getGattInfoKey());
                if (listener != null && characteristic.getUuid().equals(channel.getCharacteristicUUID())) {
                    listener.onSuccess(value, channel, device);
                }
            }
        });
    }

    /** Runs a report of the current connection on the main thread (the platform reports on a binder thread). */
    private void onMain(final BluetoothGatt g, final Runnable report) {
        Runnable checked = () -> {
            if (g == gatt) report.run();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) checked.run();
        else handler.post(checked);
    }
}
