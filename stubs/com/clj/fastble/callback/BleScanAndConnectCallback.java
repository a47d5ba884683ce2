/*
 * Stand-in for FastBle, which no registry serves: the callback of scanAndConnect: the scan
 * stops at the first device that matches the scan rule, which is then connected.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The device found, or null when the scan ended without one. */
    public abstract void onScanFinished(BleDevice scanResult);
}
