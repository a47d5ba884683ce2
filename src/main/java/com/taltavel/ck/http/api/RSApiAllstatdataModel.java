/*
 * Data holder pairing per-day calendar entries and record entries with three integer record
 * totals.
 */
package com.taltavel.ck.http.api;

import java.util.List;

public class RSApiAllstatdataModel {
    public List<RSApiRecordcalendarlistModel> recordCalendarList;
    public List<RSApiRecordlistModel> recordlist;
    public int recordDay;
    public int recordNum;
    public int recordTimes;
}
