// Stand-in for vise baseble: a device seen by a scan (or named by its MAC address), over Android's BluetoothDevice.
package com.vise.baseble.model;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice device;

    public BluetoothLeDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() { return device; }
    public String getName() { return device.getName(); }
    public String getAddress() { return device.getAddress(); }
}
