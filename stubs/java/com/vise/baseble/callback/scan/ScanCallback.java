// Stand-in for vise baseble: a BLE scan through Android's BluetoothLeScanner. Each result that passes onFilter goes to
// IScanCallback.onDeviceFound (the platform reports on the main thread); with a scan timeout above 0 the scan stops
// then and reports onScanFinish (devices found) or onScanTimeout (none); ViseBle.stopScan ends it at once, reporting nothing.
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.ViseBle;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback {
    protected final IScanCallback scanCallback;
    private final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private final android.bluetooth.le.ScanCallback platformCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothLeDevice device = onFilter(new BluetoothLeDevice(result.getDevice()));
            if (device != null) {
                store.addDevice(device);
                scanCallback.onDeviceFound(device);
            }
        }
    };

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /** Starts the scan (ViseBle.startScan). */
    public void scan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) { // no Bluetooth, or it is off: nothing can be found
            scanCallback.onScanTimeout();
            return;
        }
        int timeout = ViseBle.config().getScanTimeout();
        if (timeout > 0) {
            handler.postDelayed(() -> {
                scanner.stopScan(platformCallback);
                if (store.getDeviceList().isEmpty()) scanCallback.onScanTimeout();
                else scanCallback.onScanFinish(store);
            }, timeout);
        }
        scanner.startScan(platformCallback);
    }

    /** Stops the scan (ViseBle.stopScan). */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (scanner != null) scanner.stopScan(platformCallback);
    }

    /** The device to report, or null to skip it; this one reports every device. */
    protected BluetoothLeDevice onFilter(BluetoothLeDevice device) {
        return device;
    }
}
