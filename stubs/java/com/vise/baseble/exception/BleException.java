// Stand-in for vise baseble: why a scan, connection or GATT operation failed.
package com.vise.baseble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
