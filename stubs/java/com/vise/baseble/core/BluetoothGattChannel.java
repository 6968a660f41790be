// Stand-in for vise baseble: one characteristic (and its descriptor) of a connected device's GATT table, found by
// service, characteristic and descriptor UUID when built.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

public class BluetoothGattChannel {
    private final String key;
    private final UUID characteristicUUID;
    private final BluetoothGattCharacteristic characteristic;
    private final BluetoothGattDescriptor descriptor;

    private BluetoothGattChannel(Builder b) {
        key = b.propertyType + "-" + b.serviceUUID + "-" + b.characteristicUUID + "-" + b.descriptorUUID;
        characteristicUUID = b.characteristicUUID;
        BluetoothGattService service = b.gatt == null || b.serviceUUID == null ? null : b.gatt.getService(b.serviceUUID);
        characteristic = service == null || b.characteristicUUID == null ? null : service.getCharacteristic(b.characteristicUUID);
        descriptor = characteristic == null || b.descriptorUUID == null ? null : characteristic.getDescriptor(b.descriptorUUID);
    }

    public String getGattInfoKey() { return key; }
    public UUID getCharacteristicUUID() { return characteristicUUID; }
    public BluetoothGattCharacteristic getCharacteristic() { return characteristic; }
    public BluetoothGattDescriptor getDescriptor() { return descriptor; }

    public static class Builder {
        private BluetoothGatt gatt;
        private PropertyType propertyType;
        private UUID serviceUUID, characteristicUUID, descriptorUUID;

        public Builder setBluetoothGatt(BluetoothGatt gatt) { this.gatt = gatt; return this; }
        public Builder setPropertyType(PropertyType propertyType) { this.propertyType = propertyType; return this; }
        public Builder setServiceUUID(UUID uuid) { serviceUUID = uuid; return this; }
        public Builder setCharacteristicUUID(UUID uuid) { characteristicUUID = uuid; return this; }
        public Builder setDescriptorUUID(UUID uuid) { descriptorUUID = uuid; return this; }

        public BluetoothGattChannel builder() {
            return new BluetoothGattChannel(this);
        }
    }
}
