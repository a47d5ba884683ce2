/*
 * Holds what the scanner knows about one device: its name, MAC address and platform device object,
 * whether it is treated as BLE, and a battery level and connected flag.
 */
package com.elnovo.jjs.elnovo.other;

import android.bluetooth.BluetoothDevice;

public class YDeviceInfo {
    private String name;
    private String mac;

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    private int battery;

    public boolean isConnect() {
        return isConnect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSupportBle(boolean supportBle) {
        isSupportBle = supportBle;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    private BluetoothDevice device;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Public and read directly by YBleUtils to choose the BLE or SPP service and binder.
     */
    public boolean isSupportBle;

    public boolean isConnect;

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Leaves isSupportBle false, so a device is treated as SPP unless set otherwise.
     */
    public YDeviceInfo(String name,String mac) {
        this.name = name;
        this.mac = mac;
    }
    public YDeviceInfo(String name,String mac,boolean isSupportBle) {
        this.name = name;
        this.mac = mac;
        this.isSupportBle = isSupportBle;
    }

}
