/*
 * Holds one BLE device's name, MAC, battery level and related flags, as created by the scan and
 * connect code.
 */
package com.taltavel.ck.utils.other;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class RSDeviceInfo {

    /**
     * 电量
     */
    private int battery;

    /**
     * 第一次报警低电量
     */
    private boolean isFirstAlarmBatteryLow = true;

    /**
     * 设备
     */
    public BluetoothDevice bleDevice;

    /**
     * Stays -1 until setLeaseCount is called.
     */
    private int leaseCount = -1;

    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备mac
     */
    private String mac;

    private long lastScanTime;

    /**
     * Set true on a successful connect, and RSBleUtils.isConnected checks it.
     */
    public boolean isConnect;


    public RSDeviceInfo(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isFirstAlarmBatteryLow() {
        return isFirstAlarmBatteryLow;
    }

    public void setFirstAlarmBatteryLow(boolean firstAlarmBatteryLow) {
        isFirstAlarmBatteryLow = firstAlarmBatteryLow;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public int getLeaseCount() {
        return leaseCount;
    }

    public void setLeaseCount(int leaseCount) {
        this.leaseCount = leaseCount;
    }

    /**
     * A name saved in RSSpUtils for this MAC takes precedence. The constructor's name is returned
     * only when that lookup comes back empty.
     */
    public String getName() {
        String deviceName = RSSpUtils.getInstance().getDeviceName(getMac());
        if (TextUtils.isEmpty(deviceName)) {
            return name;
        } else {
            return deviceName;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Strips every colon, so a six-group MAC becomes 12 hex digits. A null or empty MAC gives an
     * empty string.
     */
    public String getMacStr() {
        if (!TextUtils.isEmpty(getMac())) {
            return getMac().replaceAll(":", "");
        }
        return "";
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
