/*
 * One stage of a plan, holding its list of projects, an int duration, a description, two state
 * strings and an id, with plain accessors. isCompleted reads only the state field and not
 * dtstagestate.
 */
package com.taltavel.ck.http.api;

import java.util.List;

/**
 * api 模型
 */
public class RSApiPlanInfoStagelist {
    /**
     * Null until set; callers check for null before iterating the projects.
     */
    public List<RSApiPlanInfoDtschemestageproject> dtschemestageproject;
    public int dtstagelongtime;
    public String dtstagedesc;
    public String dtstagestate;
    public String stageId;
    public String state;

    public List<RSApiPlanInfoDtschemestageproject> getDtschemestageproject() {
        return dtschemestageproject;
    }

    public int getDtstagelongtime() {
        return dtstagelongtime;
    }

    public String getDtstagedesc() {
        return dtstagedesc;
    }

    public String getDtstagestate() {
        return dtstagestate;
    }

    public String getStageId() {
        return stageId;
    }

    public String getState() {
        return state;
    }

    public void setDtschemestageproject(List<RSApiPlanInfoDtschemestageproject> dtschemestageproject) {
        this.dtschemestageproject = dtschemestageproject;
    }

    public void setDtstagelongtime(int dtstagelongtime) {
        this.dtstagelongtime = dtstagelongtime;
    }

    public void setDtstagedesc(String dtstagedesc) {
        this.dtstagedesc = dtstagedesc;
    }

    public void setDtstagestate(String dtstagestate) {
        this.dtstagestate = dtstagestate;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isCompleted() {
        // The constants are on the left, so a null state gives false. Only the exact strings "1"
        // and "4" give true; "2" or " 1" give false because nothing is trimmed.
        return "1".equals(state) || "4".equals(state);
    }

}
