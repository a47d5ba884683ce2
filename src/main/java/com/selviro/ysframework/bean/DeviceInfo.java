/*
 * Tracks one Bluetooth device the app has seen: its name and MAC, battery level, lease count,
 * connection flag, and the function and parameter records attached to it. Name and MAC come from
 * the constructor, while the BleDevice handle and the rest are attached later through setters.
 */
package com.selviro.ysframework.bean;

import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.other.AppSPUtils;

public class DeviceInfo {

    private BleDevice bleDevice;
    private String mac;
    private String name;
    private int battery;
    private DeviceFunctionApi.TbideviceParam function; //设备的功能
    private DeviceFunctionApi.TeasParam teasParam; //eas的相关参数
    /**
     * Starts at -1 rather than 0, so a count that was never set reads differently from a real
     * count of zero.
     */
    private int leaseCount = -1;
    private boolean isFirstAlarmBatteryLow = true;//第一次低电量报警
    private long lastScanTime;
    public boolean isConnect;


    public DeviceInfo(String name, String mac) {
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

    /**
     * Creates an empty TbideviceParam on first access and keeps it, so this never returns null,
     * and changes made to the returned object stay on this device.
     */
    public DeviceFunctionApi.TbideviceParam getFunction() {
        if (function == null) {
            function = new DeviceFunctionApi.TbideviceParam();
        }
        return function;
    }

    public void setFunction(DeviceFunctionApi.TbideviceParam function) {
        this.function = function;
    }

    public DeviceFunctionApi.TeasParam getTeasParam() {
        return teasParam;
    }

    public void setTeasParam(DeviceFunctionApi.TeasParam teasParam) {
        this.teasParam = teasParam;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }


    public int getLeaseCount() {
        return leaseCount;
    }

    public void setLeaseCount(int leaseCount) {
        this.leaseCount = leaseCount;
    }

    /**
     * A name stored through AppSPUtils under this MAC takes priority. When that lookup is null or
     * empty, the constructor or setName value is returned instead. getOriginalName skips the
     * lookup entirely.
     */
    public String getName() {
        String deviceName = AppSPUtils.getDeviceName(getMac());
        return TextUtils.isEmpty(deviceName) ? name : deviceName;
    }

    public String getOriginalName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Strips every colon, so "AA:BB:CC" becomes "AABBCC". A null or empty MAC yields an empty
     * string.
     */
    public String getMacStr() {
        return TextUtils.isEmpty(getMac()) ? "" : getMac().replaceAll(":", "");
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
