/*
 * Holds a single strength value, kept as a string rather than a number.
 */
package com.taltavel.ck.http.api;

public class RSApiParamjsonModel {
    public String strength;// String
}
