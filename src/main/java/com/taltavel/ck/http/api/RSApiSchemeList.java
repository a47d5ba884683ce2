/*
 * Holds one summary row of the plan list. It has the same string fields as the detail class but no
 * stage list, and each field has a plain getter and setter. Unlike the detail class it has no
 * completed check, so a reader of schemeState here has to compare the finished codes itself.
 */
package com.taltavel.ck.http.api;

public class RSApiSchemeList {
    /**
     * 锻炼计划名称
     */
    public String schemeName;
    /**
     * 备注
     */
    public String schemeMemo;
    /**
     * 锻炼计划ID
     */
    public String schemeId;
    /**
     * 锻炼计划锻炼频率
     */
    public String schemeFreqText;
    /**
     * 锻炼计划锻炼频率
     */
    public String schemeFreq;
    /**
     * 锻炼计划阶段数量
     */
    public String schemeStageNum;
    /**
     * 方案状态
     */
    public String schemeState;

    public String getSchemeStageNum() {
        return schemeStageNum;
    }

    public String getSchemeFreqText() {
        return schemeFreqText;
    }

    public String getSchemeState() {
        return schemeState;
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
}
