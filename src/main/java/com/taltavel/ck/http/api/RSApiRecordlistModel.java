/*
 * One practise record: names, start date and time as strings, used and planned time as ints, a
 * state, parameters and extra data.
 */
package com.taltavel.ck.http.api;

public class RSApiRecordlistModel {
    public String projectType;// String
    public String projectName;// String
    public String beginDate;// String
    public String beginTime;// String
    public int usedTime;// Integer
    public int planTime;// Integer
    public String state;// String
    public RSApiParamjsonModel paramJson;
    public String practiseRecordId;
    public String extraParam;
}
