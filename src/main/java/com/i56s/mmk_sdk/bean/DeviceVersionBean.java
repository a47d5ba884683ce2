/*
 * Plain holder pairing the device's hardware version with its firmware version.
 */
package com.i56s.mmk_sdk.bean;

/**
 * The device's hardware and firmware versions.
 */
public class DeviceVersionBean {
    public String deviceVersion;
    public String softwareVersion;
}
