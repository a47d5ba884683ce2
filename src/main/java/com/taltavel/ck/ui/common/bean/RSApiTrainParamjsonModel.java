/*
 * Carries one training prescription's parameters and results as private fields behind plain
 * getters and setters, with no validation or derived values. Times are ints and recordCode is a
 * long. Every force, threshold, count and report value is held as a String, so callers parse those
 * values themselves and get null for any value never set. Several field names match fields of
 * RSDrillData, so values can be copied between the two beans field by field.
 */
package com.taltavel.ck.ui.common.bean;

/**
 * description：运动处方参数bean
 */

public class RSApiTrainParamjsonModel {

    private String projectCode;// 项目代码
    private String projectTypeId;// 项目分类
    private String drillName;// 项目名字
    /**
     * useTime and planTime are int here but long in RSDrillData, so copying from there needs a
     * narrowing cast, which keeps only the low 32 bits of values above Integer.MAX_VALUE.
     */
    private int useTime;// 使用时间
    private int planTime;// 计划时间
    // 压力参数
    private String rpressure;

    /**
     * Both maxMuscle fields carry the same label but are independent; setting one leaves the other
     * unchanged.
     */
    private String maxMuscle1;// 实际最大力值
    private String maxMuscle2;// 实际最大力值
    private String maxStrength;
    private String maxPfmuscle;
    private String maxAmthreshold;
    /**
     * Counts held as text compare by string order, where "10" sorts before "9", so convert them
     * with Integer.parseInt before comparing; that call throws on null or non-numeric text.
     */
    private String exceedCount;
    private String amthreshold;//阈值
    private String projectName;

    /**
     * reportResult and the two reportLevel fields are plain text set by the caller; no method here
     * computes a score or grade.
     */
    private String reportResult;// 评分
    private String reportLevel1;// 评级
    private String reportLevel2;

    private String reportPdssy;


    /**
     * A primitive long, so an unset record reads as 0 and cannot be told apart from a real code of
     * 0.
     */
    private long recordCode;
    /**
     * strength, amuscle, pfmuscle, qty and thresholdcnt are raw text; amuscle, pfmuscle and
     * thresholdcnt share names with String fields of RSDrillData.
     */
    private String strength;
    private String amuscle;
    private String pfmuscle;
    private String qty;
    private String thresholdcnt;


    /**
     * Returns the category code as text; RSDrillData documents 1 as assessment, 2 advanced, 3
     * basic and 4 professional, so compare against strings such as "1".
     */
    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getDrillName() {
        return drillName;
    }

    public void setDrillName(String drillName) {
        this.drillName = drillName;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public int getPlanTime() {
        return planTime;
    }

    public void setPlanTime(int planTime) {
        this.planTime = planTime;
    }

    public String getRpressure() {
        return rpressure;
    }

    public void setRpressure(String rpressure) {
        this.rpressure = rpressure;
    }

    public String getMaxMuscle1() {
        return maxMuscle1;
    }

    public void setMaxMuscle1(String maxMuscle1) {
        this.maxMuscle1 = maxMuscle1;
    }

    public String getMaxMuscle2() {
        return maxMuscle2;
    }

    public void setMaxMuscle2(String maxMuscle2) {
        this.maxMuscle2 = maxMuscle2;
    }

    public String getMaxStrength() {
        return maxStrength;
    }

    public void setMaxStrength(String maxStrength) {
        this.maxStrength = maxStrength;
    }

    public String getMaxPfmuscle() {
        return maxPfmuscle;
    }

    public void setMaxPfmuscle(String maxPfmuscle) {
        this.maxPfmuscle = maxPfmuscle;
    }

    public String getMaxAmthreshold() {
        return maxAmthreshold;
    }

    public void setMaxAmthreshold(String maxAmthreshold) {
        this.maxAmthreshold = maxAmthreshold;
    }

    public String getExceedCount() {
        return exceedCount;
    }

    public void setExceedCount(String exceedCount) {
        this.exceedCount = exceedCount;
    }

    public String getAmthreshold() {
        return amthreshold;
    }

    public void setAmthreshold(String amthreshold) {
        this.amthreshold = amthreshold;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getReportResult() {
        return reportResult;
    }

    public void setReportResult(String reportResult) {
        this.reportResult = reportResult;
    }

    public String getReportLevel1() {
        return reportLevel1;
    }

    public void setReportLevel1(String reportLevel1) {
        this.reportLevel1 = reportLevel1;
    }

    public String getReportLevel2() {
        return reportLevel2;
    }

    public void setReportLevel2(String reportLevel2) {
        this.reportLevel2 = reportLevel2;
    }

    public String getReportPdssy() {
        return reportPdssy;
    }

    public void setReportPdssy(String reportPdssy) {
        this.reportPdssy = reportPdssy;
    }

    public long getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(long recordCode) {
        this.recordCode = recordCode;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getAmuscle() {
        return amuscle;
    }

    public void setAmuscle(String amuscle) {
        this.amuscle = amuscle;
    }

    public String getPfmuscle() {
        return pfmuscle;
    }

    public void setPfmuscle(String pfmuscle) {
        this.pfmuscle = pfmuscle;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getThresholdcnt() {
        return thresholdcnt;
    }

    public void setThresholdcnt(String thresholdcnt) {
        this.thresholdcnt = thresholdcnt;
    }
}
