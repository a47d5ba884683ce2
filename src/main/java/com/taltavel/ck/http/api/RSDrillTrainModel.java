/*
 * Describes one drill: its name, time, status, project codes, badge, colour, cover and state. Only
 * schemeId starts as an empty string, while every other field starts as null.
 */
package com.taltavel.ck.http.api;

public class RSDrillTrainModel {
    public String name;
    public String time;
    public String status;
    public String desc;
    public String projectCode;
    public String drillBadge;
    public String bgColor;
    public String cover;
    public String typeId;
    public String stageProjectId;
    public String schemeId = "";
    public String projectMainType;
    public String finishState;
}
