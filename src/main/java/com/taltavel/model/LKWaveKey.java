/*
 * Gives each channel name a string key, with a default set on every field; LKWaveModel carries one
 * instance.
 */
package com.taltavel.model;

public class LKWaveKey {
    public String fhr1 = "0";
    public String fhr2 = "0";
    public String afm = "2";
    public String toco = "3";
    public String fhrsign = "4";
    public String afmcount = "5";
    public String fmcount = "6";
    public String battery = "7";
    public String charge = "8";
    public String tocoreset = "9";
}
