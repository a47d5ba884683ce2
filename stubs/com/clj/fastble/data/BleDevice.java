/*
 * Stand-in for FastBle, which no registry serves: a device seen by a scan (or named by
 * address in a connect), with the platform's BluetoothDevice for its address.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice mDevice;
    private final String mName;
    private final String mMac;
    private final int mRssi;

    /**
     * FastBle's BleDevice is built from a BluetoothDevice and reads name and address from it; here
     * they are stored apart, and the device is null without an adapter.
     */
    public BleDevice(String name, String mac, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mDevice = adapter == null ? null : adapter.getRemoteDevice(mac);
        mName = name;
        mMac = mac;
        mRssi = rssi;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    public int getRssi() {
        return mRssi;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "BleDevice{" + mName + ", " + mMac + ", rssi " + mRssi + "}";
    }
}
