/*
 * Plain holder for the device's serial number and model code strings.
 */
package com.i56s.mmk_sdk.bean;

/**
 * The device's serial number and its model code.
 */
public class SerialNoBean {
    public String serial;
    public String deviceType;
}
