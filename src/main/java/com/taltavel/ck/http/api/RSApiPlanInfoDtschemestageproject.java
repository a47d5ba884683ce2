/*
 * One project inside a plan stage, with descriptive strings, an int duration, a tip flag and plain
 * accessors. isCompleted derives completion from dtprojectstate by comparing it, ignoring case,
 * against two state codes. No other field affects that result.
 */
package com.taltavel.ck.http.api;

/**
 *
 * api 模型
 */
public class RSApiPlanInfoDtschemestageproject {
    public String dtprojectdesc;
    /**
     * A primitive int, so a value that was never set reads as 0.
     */
    public int dtprojectlongtime;
    public String dtprojectprojectcode;
    public String dtprojectprojecttypeid;
    public String dtprojectseq;
    public String dtprojectstate;
    public String projectName;
    public String projectTypeLevel;
    public String stageProjectId;

    // 是否显示tip信息
    public Boolean isShowTip = false;

    public String getDtprojectdesc() {
        return dtprojectdesc;
    }

    public int getDtprojectlongtime() {
        return dtprojectlongtime;
    }

    public String getDtprojectprojectcode() {
        return dtprojectprojectcode;
    }

    public String getDtprojectprojecttypeid() {
        return dtprojectprojecttypeid;
    }

    public String getDtprojectseq() {
        return dtprojectseq;
    }

    public String getDtprojectstate() {
        return dtprojectstate;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectTypeLevel() {
        return projectTypeLevel;
    }

    public String getStageProjectId() {
        return stageProjectId;
    }

    public void setDtprojectdesc(String dtprojectdesc) {
        this.dtprojectdesc = dtprojectdesc;
    }

    public void setDtprojectlongtime(int dtprojectlongtime) {
        this.dtprojectlongtime = dtprojectlongtime;
    }

    public void setDtprojectprojectcode(String dtprojectprojectcode) {
        this.dtprojectprojectcode = dtprojectprojectcode;
    }

    public void setDtprojectprojecttypeid(String dtprojectprojecttypeid) {
        this.dtprojectprojecttypeid = dtprojectprojecttypeid;
    }

    public void setDtprojectseq(String dtprojectseq) {
        this.dtprojectseq = dtprojectseq;
    }

    public void setDtprojectstate(String dtprojectstate) {
        this.dtprojectstate = dtprojectstate;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectTypeLevel(String projectTypeLevel) {
        this.projectTypeLevel = projectTypeLevel;
    }

    public void setStageProjectId(String stageProjectId) {
        this.stageProjectId = stageProjectId;
    }


    public boolean isCompleted() {
        // A null state counts as not completed instead of throwing on the equalsIgnoreCase call.
        if (dtprojectstate == null) {
            return false;
        }
        // Case is ignored: "biscstfn" and "BISCSTBT" give true, while any other code, such as
        // "BISCST", gives false.
        return dtprojectstate.equalsIgnoreCase("BISCSTFN") || dtprojectstate.equalsIgnoreCase("BISCSTBT");
    }
}
