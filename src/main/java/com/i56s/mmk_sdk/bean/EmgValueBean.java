/*
 * One EMG sample; type selects the channel, value holds microvolts.
 */
package com.i56s.mmk_sdk.bean;

/**
 * One EMG reading: type 1 pelvic-floor channel, type 2 abdomen channel; value in uV.
 */
public class EmgValueBean {
    public int type;
    public int value;
}
