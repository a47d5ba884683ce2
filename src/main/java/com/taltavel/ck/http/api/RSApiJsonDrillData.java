/*
 * Bean holding one drill's chart data: two measured float series and two template series, a min,
 * max and base int for each numbered axis, use and plan times, threshold and muscle strings, and
 * an attached assessment report bean. Every field is private and reached through a plain getter
 * and setter. The setters store references as given, and the getters return those same references.
 */
package com.taltavel.ck.http.api;

import com.taltavel.ck.ui.common.bean.RSApiEmgAssessReportBean;

import java.util.List;

public class RSApiJsonDrillData {
    private String projectTypeId;
    private String projectCode;
    private String drillName;
    private String templateName;
    /**
     * Kept as a long, unlike the int time fields of the record and plan models, so large values do
     * not overflow an int.
     */
    private long useTime;
    private long planTime;
    /**
     * All four series are null until set; callers check for null before iterating or charting
     * them.
     */
    private List<Float> line1;
    private List<Float> line2;
    private List<Float> templateline1;
    private List<Float> templateline2;
    /**
     * The six axis ints default to 0, so when they are not set the min and max are equal and the
     * range is empty.
     */
    private int yaxlemin1;
    private int yaxlemax1;
    private int yaxlebase1;
    private int yaxlemin2;
    private int yaxlemax2;
    private int yaxlebase2;
    /**
     * These four values are kept as strings; any numeric use requires parsing by the caller, which
     * fails on empty or non-numeric text.
     */
    private String thresholdcnt;
    private String amthreshold;
    private String amuscle;
    private String pfmuscle;
    /**
     * Null until setBean is called; nothing here fills it from the other fields.
     */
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

    /**
     * Returns the stored list itself, so a caller that edits it also changes this object's data.
     */
    public List<Float> getLine1() {
        return line1;
    }

    /**
     * Stores the caller's list reference directly; later changes to that list show up here.
     */
    public void setLine1(List<Float> line1) {
        this.line1 = line1;
    }

    public List<Float> getLine2() {
        return line2;
    }

    public void setLine2(List<Float> line2) {
        this.line2 = line2;
    }

    /**
     * The template series are independent of line1 and line2; nothing here checks that the lists
     * have matching lengths.
     */
    public List<Float> getTemplateline1() {
        return templateline1;
    }

    public void setTemplateline1(List<Float> templateline1) {
        this.templateline1 = templateline1;
    }

    public List<Float> getTemplateline2() {
        return templateline2;
    }

    public void setTemplateline2(List<Float> templateline2) {
        this.templateline2 = templateline2;
    }

    /**
     * The getters for these axis values return the raw ints, with no check that min is at most max
     * or that base lies between them.
     */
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

    /**
     * Returns the report bean or null, with no fallback.
     */
    public RSApiEmgAssessReportBean getBean() {
        return bean;
    }

    public void setBean(RSApiEmgAssessReportBean bean) {
        this.bean = bean;
    }
}
