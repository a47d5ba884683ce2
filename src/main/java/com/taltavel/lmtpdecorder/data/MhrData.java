/*
 * Plain holder for two integer fields, mhr and mhrAlarm, both starting at zero.
 */
package com.taltavel.lmtpdecorder.data;

public class MhrData {
    public int mhr = 0;
    public int mhrAlarm = 0;
}
