/*
 * Serializable holder for the identity and progress of one training item, covering both a
 * scheme-driven run and a custom item. Subclasses such as EMGDrillParam write the protected fields
 * directly, while other code uses the getters and setters. The eleven-argument constructor fills
 * the scheme and project identity in one step. It leaves drillTime and schemeTcocomparitionCode at
 * 0, so they must be set afterwards through their setters. Nothing here validates values, so every
 * field holds exactly what was last assigned.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;

public class BaseDrillParam implements Serializable {

    /**
     * 项目代码
     */
    protected String projectCode;

    /**
     * 项目类型
     */
    protected String projectKind;

    /**
     * 项目类型ID
     */
    protected int projectTypeId;

    /**
     * 项目方案ID
     */
    protected long projectPlanCode;

    /**
     * 用户方案
     */
    protected long schemeCode;

    /**
     * 用户阶段方案
     */
    protected long schemeStageCode;

    /**
     * 用户阶段项目方案
     */
    protected long schemeStageProjectCode;

    /**
     * 用户阶段方案中训练周期
     */
    protected int drillTime;

    /**
     * 用户方案中项目总数量
     */
    protected int schemeProjectTotalCount;

    /**
     * 用户方案中项目当前项数
     */
    protected int schemeProjectCurrentIndex;

    /**
     * 自定义中项目名称
     */
    protected String drillName;

    /**
     * 自定义中项目code
     */
    protected long schemeTcocomparitionCode;

    /**
     * 是否为方案
     */
    protected boolean isScheme;

    /**
     * Leaves every field at its Java default (null strings, 0 numbers and isScheme false), so
     * callers fill it through setters or, in a subclass, by direct field access.
     */
    public BaseDrillParam() {
    }

    /**
     * The arguments come in a different order from the field declarations: isScheme and the two
     * counters first, then drillName, then the project and scheme identifiers. Positional calls
     * must follow this list rather than the field order.
     */
    public BaseDrillParam(boolean isScheme, int schemeProjectTotalCount, int schemeProjectCurrentIndex,
                          String drillName, String projectCode, String projectKind, int projectTypeId,
                          long projectPlanCode, long schemeCode, long schemeStageCode, long schemeStageProjectCode) {
        this.isScheme = isScheme;
        this.schemeProjectTotalCount = schemeProjectTotalCount;
        this.schemeProjectCurrentIndex = schemeProjectCurrentIndex;
        this.drillName = drillName;
        this.projectCode = projectCode;
        this.projectKind = projectKind;
        this.projectTypeId = projectTypeId;
        this.projectPlanCode = projectPlanCode;
        this.schemeCode = schemeCode;
        this.schemeStageCode = schemeStageCode;
        this.schemeStageProjectCode = schemeStageProjectCode;
    }

    public int getDrillTime() {
        return drillTime;
    }

    public void setDrillTime(int drillTime) {
        this.drillTime = drillTime;
    }

    public int getSchemeProjectTotalCount() {
        return schemeProjectTotalCount;
    }

    public void setSchemeProjectTotalCount(int schemeProjectTotalCount) {
        this.schemeProjectTotalCount = schemeProjectTotalCount;
    }

    public int getSchemeProjectCurrentIndex() {
        return schemeProjectCurrentIndex;
    }

    /**
     * Stored as given. Nothing checks it against schemeProjectTotalCount, so keeping the index
     * within the total is up to the caller.
     */
    public void setSchemeProjectCurrentIndex(int schemeProjectCurrentIndex) {
        this.schemeProjectCurrentIndex = schemeProjectCurrentIndex;
    }

    public boolean isScheme() {
        return isScheme;
    }

    /**
     * Pairs with isScheme(): the setter drops the "is" prefix but writes the same isScheme field.
     */
    public void setScheme(boolean scheme) {
        isScheme = scheme;
    }

    public String getDrillName() {
        return drillName;
    }

    public void setDrillName(String drillName) {
        this.drillName = drillName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectKind() {
        return projectKind;
    }

    public void setProjectKind(String projectKind) {
        this.projectKind = projectKind;
    }

    public int getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(int projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public long getProjectPlanCode() {
        return projectPlanCode;
    }

    public void setProjectPlanCode(long projectPlanCode) {
        this.projectPlanCode = projectPlanCode;
    }

    public long getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(long schemeCode) {
        this.schemeCode = schemeCode;
    }

    public long getSchemeStageCode() {
        return schemeStageCode;
    }

    public void setSchemeStageCode(long schemeStageCode) {
        this.schemeStageCode = schemeStageCode;
    }

    public long getSchemeStageProjectCode() {
        return schemeStageProjectCode;
    }

    public void setSchemeStageProjectCode(long schemeStageProjectCode) {
        this.schemeStageProjectCode = schemeStageProjectCode;
    }

    /**
     * This getter and setter are the only way to reach this value. The constructor never sets it,
     * so it reads 0 until assigned.
     */
    public long getSchemeTcocomparitionCode() {
        return schemeTcocomparitionCode;
    }

    public void setSchemeTcocomparitionCode(long schemeTcocomparitionCode) {
        this.schemeTcocomparitionCode = schemeTcocomparitionCode;
    }
}
