/*
 * Holds the newest firmware's name and download address; toString gives a two-line label for
 * display.
 */
package com.i56s.mmk_sdk.bean;

/**
 * The newest firmware the platform offers for the device.
 */
public class DeviceUpdateBean {
    public String versionName;
    public String downloadUrl;

    @Override
    public String toString() {
        return "版本:" + versionName + "\n地址:" + downloadUrl;
    }
}
