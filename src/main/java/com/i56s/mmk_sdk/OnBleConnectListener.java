/*
 * Callbacks through which the SDK reports a connect request's outcome: success, a later disconnect
 * telling which side ended it, or failure with a message.
 */
package com.i56s.mmk_sdk;

import android.bluetooth.BluetoothDevice;

/**
 * The state of the link to the device that MMKSdk.connect was asked for.
 */
public interface OnBleConnectListener {

    void onConnectSuccess(BluetoothDevice device);

    /**
     * @param isActiveDisConnected true when the app ended the link, false when the device dropped it
     * @param status               the link's status code
     */
    void onDisConnected(boolean isActiveDisConnected, BluetoothDevice device, int status);

    void onConnectFail(BluetoothDevice device, String failMsg);
}
