/*
 * Carries one drill's results for display: project identity, times, two measured curves with their
 * template curves, and y-axis bounds and a base value for each of the two charts. It also holds
 * threshold and muscle values as text and an embedded assessment report bean. It is a plain holder
 * with getters and setters. Lists are stored by reference, so a caller that later changes a list
 * it passed in also changes what this object returns.
 */
package com.taltavel.ck.ui.common.bean;

import java.util.List;

public class RSDrillData {
    private String projectCode;// 项目代码
    private String projectTypeId;// 项目分类1为评测；2为进阶；3为基础；4为专业
    private String drillName;// 项目名字
    private String templateName;// 模板名字
    /**
     * useTime and planTime are long here but int in RSApiTrainParamjsonModel, so moving values
     * there narrows them.
     */
    private long useTime;// 使用时间
    private long planTime;// 计划时间

    /**
     * line1 and line2 pair with templateline1 and templateline2 and with the yaxle bounds by their
     * numeric suffix. Nothing here checks that a curve and its template have equal length or that
     * values lie between min and max.
     */
    private List<Integer> line1;
    private List<Integer> line2;
    private List<Integer> templateline1;
    private List<Integer> templateline2;
    // Y轴最小值、最大值、基线
    private int yaxlemin1;
    private int yaxlemax1;
    private int yaxlebase1;
    private int yaxlemin2;
    private int yaxlemax2;
    private int yaxlebase2;

    /**
     * A String, so it is null when unset, unlike the int axis fields, which default to 0.
     */
    private String thresholdcnt;

    private String amthreshold;
    private String amuscle;
    private String pfmuscle;

    /**
     * Returns the report bean, which is null until setBean is called; the field itself is declared
     * after its accessors.
     */
    public RSApiEmgAssessReportBean getBean() {
        return bean;
    }

    public void setBean(RSApiEmgAssessReportBean bean) {
        this.bean = bean;
    }

    private RSApiEmgAssessReportBean bean;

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

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public List<Integer> getLine1() {
        return line1;
    }

    /**
     * Keeps the caller's list itself, not a copy; null is accepted, and getLine1 then returns
     * null.
     */
    public void setLine1(List<Integer> line1) {
        this.line1 = line1;
    }

    public List<Integer> getLine2() {
        return line2;
    }

    public void setLine2(List<Integer> line2) {
        this.line2 = line2;
    }

    public List<Integer> getTemplateline1() {
        return templateline1;
    }

    public void setTemplateline1(List<Integer> templateline1) {
        this.templateline1 = templateline1;
    }

    public List<Integer> getTemplateline2() {
        return templateline2;
    }

    public void setTemplateline2(List<Integer> templateline2) {
        this.templateline2 = templateline2;
    }

    public int getYaxlemin1() {
        return yaxlemin1;
    }

    public void setYaxlemin1(int yaxlemin1) {
        this.yaxlemin1 = yaxlemin1;
    }

    public int getYaxlemax1() {
        return yaxlemax1;
    }

    public void setYaxlemax1(int yaxlemax1) {
        this.yaxlemax1 = yaxlemax1;
    }

    public int getYaxlebase1() {
        return yaxlebase1;
    }

    public void setYaxlebase1(int yaxlebase1) {
        this.yaxlebase1 = yaxlebase1;
    }

    public int getYaxlemin2() {
        return yaxlemin2;
    }

    public void setYaxlemin2(int yaxlemin2) {
        this.yaxlemin2 = yaxlemin2;
    }

    public int getYaxlemax2() {
        return yaxlemax2;
    }

    public void setYaxlemax2(int yaxlemax2) {
        this.yaxlemax2 = yaxlemax2;
    }

    public int getYaxlebase2() {
        return yaxlebase2;
    }

    public void setYaxlebase2(int yaxlebase2) {
        this.yaxlebase2 = yaxlebase2;
    }

    public String getThresholdcnt() {
        return thresholdcnt;
    }

    public void setThresholdcnt(String thresholdcnt) {
        this.thresholdcnt = thresholdcnt;
    }

    public String getAmthreshold() {
        return amthreshold;
    }

    public void setAmthreshold(String amthreshold) {
        this.amthreshold = amthreshold;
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
}
