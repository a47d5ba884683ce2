/*
 * One calendar day, with its date string and the number of practises on it.
 */
package com.taltavel.ck.http.api;

public class RSApiRecordcalendarlistModel {
    public String txDate;// String
    public int practiseNum;// Integer
}
