package com.taltavel.ck.utils.bean;

import android.bluetooth.BluetoothDevice;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * What RSBleUtils tells the screen in front about scanning, the link and the device's data.
 */
public interface OnBleDataListener {

    void onBleState(Integer state, String msg);

    void onScanStarted(boolean success);

    void onScanDevice(BluetoothDevice device, int rssi);

    void onScanFinished(List<BleDevice> scanResultList);

    void onConnectWait(BluetoothDevice device);

    void onConnectSuccess(BluetoothDevice device);

    void onConnectFail(BluetoothDevice device, String msg);

    void onAutoConnect(BluetoothDevice device, String msg);

    void onDisConnected(BluetoothDevice device, Integer viewTag);

    /**
     * A frame from the device, by its command code (see MMKSdk.CMD_*).
     */
    void onDataCallback(int callbackType, Object object);
}
