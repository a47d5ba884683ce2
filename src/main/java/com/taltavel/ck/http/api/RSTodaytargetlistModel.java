/*
 * Holds one of today's training targets. The three identifiers start empty, but the boxed Integer
 * counters and state stay null until set, so unboxing them unchecked throws an exception.
 */
package com.taltavel.ck.http.api;

public class RSTodaytargetlistModel {
    public String projectName = "";
    public String schemeId = "";
    public String stageProjectId = "";
    public String finishState;
    public Integer alreadyRecordNum;
    public String status;
    public String time;
    public Integer totalRecordNum;
    public Integer recordTimes;
    public Integer state;

}
