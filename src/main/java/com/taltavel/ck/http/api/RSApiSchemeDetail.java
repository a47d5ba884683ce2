/*
 * Holds one exercise plan's details as strings, along with its list of stages, and derives a
 * completed flag from the plan's state code. The fields are public and also have plain getters and
 * setters, so they can be written either way. isCompleted reads schemeState each time it is
 * called, so changing the state changes its answer at once.
 */
package com.taltavel.ck.http.api;

import java.util.List;

public class RSApiSchemeDetail {
    /**
     * 计划总阶段数
     */
    public String schemeStageNum;
    /**
     * 锻炼频率
     */
    public String schemeFreqText;
    /**
     * 计划状态
     * 	BISCSTFN、BISCSTBT 视为已完成
     */
    public String schemeState;

    /**
     * Stages of the plan. It has no default and is never checked here, so it stays null until it
     * is assigned.
     */
    public List<RSApiPlanInfoStagelist> stageList;

    public String schemeMemo;
    /**
     * 每周训练次数
     */
    public String schemeFreq;
    /**
     * 锻炼计划名称
     */
    public String schemeName;
    /**
     * 锻炼计划ID
     */
    public String schemeId;


    public String getSchemeStageNum() {
        return schemeStageNum;
    }

    public String getSchemeFreqText() {
        return schemeFreqText;
    }

    public String getSchemeState() {
        return schemeState;
    }

    public List<RSApiPlanInfoStagelist> getStageList() {
        return stageList;
    }

    public String getSchemeMemo() {
        return schemeMemo;
    }

    public String getSchemeFreq() {
        return schemeFreq;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeStageNum(String schemeStageNum) {
        this.schemeStageNum = schemeStageNum;
    }

    public void setSchemeFreqText(String schemeFreqText) {
        this.schemeFreqText = schemeFreqText;
    }

    public void setSchemeState(String schemeState) {
        this.schemeState = schemeState;
    }

    public void setStageList(List<RSApiPlanInfoStagelist> stageList) {
        this.stageList = stageList;
    }

    public void setSchemeMemo(String schemeMemo) {
        this.schemeMemo = schemeMemo;
    }

    public void setSchemeFreq(String schemeFreq) {
        this.schemeFreq = schemeFreq;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    /**
     * Matches both finished codes without regard to case. A null state gives false because the
     * literal is the receiver of equalsIgnoreCase. For example, "biscstbt" gives true, while null
     * or any other code gives false.
     */
    public boolean isCompleted() {
        return "BISCSTFN".equalsIgnoreCase(schemeState) || "BISCSTBT".equalsIgnoreCase(schemeState);
    }
}
