// Stand-in for vise baseble: the settings of ViseBle.config() (times in ms; a scan timeout of 0 or less scans until stopped).
package com.vise.baseble.common;

public class BleConfig {
    private int scanTimeout = 10000, connectTimeout = 10000, operateTimeout = 5000;
    private int connectRetryCount = 3, connectRetryInterval = 1000, operateRetryCount = 3, operateRetryInterval = 1000;
    private int maxConnectCount = 5;

    public BleConfig setScanTimeout(int ms) { scanTimeout = ms; return this; }
    public BleConfig setConnectTimeout(int ms) { connectTimeout = ms; return this; }
    public BleConfig setOperateTimeout(int ms) { operateTimeout = ms; return this; }
    public BleConfig setConnectRetryCount(int count) { connectRetryCount = count; return this; }
    public BleConfig setConnectRetryInterval(int ms) { connectRetryInterval = ms; return this; }
    public BleConfig setOperateRetryCount(int count) { operateRetryCount = count; return this; }
    public BleConfig setOperateRetryInterval(int ms) { operateRetryInterval = ms; return this; }
    public BleConfig setMaxConnectCount(int count) { maxConnectCount = count; return this; }

    public int getScanTimeout() { return scanTimeout; }
    public int getConnectTimeout() { return connectTimeout; }
    public int getOperateTimeout() { return operateTimeout; }
    public int getConnectRetryCount() { return connectRetryCount; }
    public int getConnectRetryInterval() { return connectRetryInterval; }
    public int getOperateRetryCount() { return operateRetryCount; }
    public int getOperateRetryInterval() { return operateRetryInterval; }
    public int getMaxConnectCount() { return maxConnectCount; }
}
