// Stand-in for vise baseble: a scan that reports only devices advertising the given name (the scan goes on).
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDevice;

public class SingleFilterScanCallback extends ScanCallback {
    private String deviceName;

    public SingleFilterScanCallback(IScanCallback scanCallback) {
        super(scanCallback);
    }

    public SingleFilterScanCallback setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    @Override
    protected BluetoothLeDevice onFilter(BluetoothLeDevice device) {
        // In the library a match stops the scan and reports onScanFinish; here every match is
        // reported and the scan goes on.
        return deviceName != null && deviceName.equals(device.getName()) ? device : null;
    }
}
