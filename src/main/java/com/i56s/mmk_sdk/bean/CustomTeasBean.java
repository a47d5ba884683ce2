/*
 * Mutable holder for one custom stimulation program; upAndDownTime is a float so a ramp can last
 * fractional seconds.
 */
package com.i56s.mmk_sdk.bean;

/**
 * A stimulation program set by the app: frequency (Hz), pulse widths (us), ramp time (s) and the
 * interval between sequences (s).
 */
public class CustomTeasBean {
    public int repeatRate;
    public int frontPulseWidth;
    public float upAndDownTime;
    public int pulseWidth;
    public int intervalTime;
}
