/*
 * Plain holder of alarm flags as integers, one flag per field.
 */
package com.i56s.mmk_sdk.bean;

/**
 * The device's alarm flags, one a field (1 set, 0 clear); c to h tell of electrodes that came off.
 */
public class AlarmBean {
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
}
