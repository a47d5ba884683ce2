/*
 * Stand-in for FastBle, which no registry serves: the scan callback. Its methods are called on
 * the main looper.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    /** false when a scan is already running or Bluetooth is off; nothing follows then. */
    public abstract void onScanStarted(boolean success);

    /** Once for each device the scan finds. */
    public abstract void onScanning(BleDevice bleDevice);

    /** At the scan timeout or on cancelScan, with every device found. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
