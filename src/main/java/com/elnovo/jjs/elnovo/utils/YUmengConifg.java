package com.elnovo.jjs.elnovo.utils;

/**
 * Names of the analytics events the screens record (see YxzAppManager.onUmengUtil).
 */
public class YUmengConifg {
    /** "How to find the heartbeat" on the device screen. */
    public static final String Event_fhr_Ble_heart = "fhr_ble_heart";
    /** The auto-end time setting of the monitor. */
    public static final String Event_fhr_auto = "fhr_auto";
    /** The report orientation setting of the monitor. */
    public static final String Event_fhr_direction = "fhr_direction";
    /** Buying an expert reading or renewing the rental. */
    public static final String Event_fhr_buy = "fhr_buy";
    /** Consulting an expert from the record list. */
    public static final String Event_fhr_doctor = "fhr_doctor";
}
