/*
 * Adds BLE scan callbacks to the connection callbacks inherited from YConnectListener, so one
 * implementor follows a device from scan start through connection.
 */
package com.elnovo.jjs.elnovo.other.listener;

import com.elnovo.jjs.elnovo.other.YDeviceInfo;

import java.util.List;

public abstract class YBleScanAndConnectCallback implements YConnectListener{
    public abstract void onLeScan(YDeviceInfo bleDevice);

    public abstract void onScanStarted(boolean success);

    public abstract void onScanFinished(List<YDeviceInfo> scanResultList);
    
    public abstract void onScanning(YDeviceInfo result);
}
