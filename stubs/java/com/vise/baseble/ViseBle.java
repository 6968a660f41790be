// Stand-in for vise baseble: the entry point. Holds the settings, starts scans and connects by MAC address through
// Android's BluetoothAdapter, stops scans, disconnects, and keeps at most maxConnectCount devices connected (the oldest is dropped).
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.BleConfig;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViseBle {
    private static final ViseBle INSTANCE = new ViseBle();
    private static final BleConfig CONFIG = new BleConfig();
    private final Map<String, DeviceMirror> connected = new LinkedHashMap<>();

    public static BleConfig config() {
        return CONFIG;
    }

    public static ViseBle getInstance() {
        return INSTANCE;
    }

    public void startScan(ScanCallback scanCallback) {
        scanCallback.scan();
    }

    public void stopScan(ScanCallback scanCallback) {
        scanCallback.stop();
    }

    /** Disconnects every connected device. */
    public void disconnect() {
        for (DeviceMirror mirror : new ArrayList<>(connected.values())) mirror.disconnect();
    }

    public void connectByMac(String mac, IConnectCallback connectCallback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            connectCallback.onConnectFailure(new BleException("no Bluetooth or bad address: " + mac));
            return;
        }
        // The library first scans for this MAC and reports a failure if the scan times out; this
        // stub connects at once without a scan.
        new DeviceMirror(new BluetoothLeDevice(adapter.getRemoteDevice(mac))).connect(connectCallback);
    }

    /** A mirror that just connected; an older one of the same device and any beyond maxConnectCount are disconnected. */
    public void addDeviceMirror(DeviceMirror mirror) {
        DeviceMirror old = connected.remove(mirror.getAddress());
        if (old != null && old != mirror) old.disconnect();
        connected.put(mirror.getAddress(), mirror);
        Iterator<DeviceMirror> it = connected.values().iterator();
        while (connected.size() > Math.max(CONFIG.getMaxConnectCount(), 1)) {
            DeviceMirror eldest = it.next();
            it.remove();
            eldest.disconnect();
        }
    }

    public void removeDeviceMirror(DeviceMirror mirror) {
        if (connected.get(mirror.getAddress()) == mirror) connected.remove(mirror.getAddress());
    }
}
