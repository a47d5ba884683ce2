/*
 * Base parameter set for one drill run, shared with subclasses such as RSEMGDrillParam through
 * protected fields. It records which project is being run, whether it belongs to a scheme and
 * where in that scheme it sits, plus timing, mode and template details. The eleven-argument
 * constructor fills the scheme position and project identity in one step. Timings, mode, template
 * and codes such as tabProjectCode must be set separately afterwards. It implements Serializable,
 * so any non-transient field reachable from an instance, including subclass fields, must itself be
 * serializable for the instance to be written out.
 */
package com.taltavel.ck.ui.common.bean;

import java.io.Serializable;

/**
 * description：训练基础参数bean，记录基础参数
 */
public class RSBaseDrillParam implements Serializable {

    protected long tabProjectCode;
    protected long heightId;
    //评测运动处方判断运动模式
    protected int modeId;

    public void setTabProjectCode(long tabProjectCode) {
        this.tabProjectCode = tabProjectCode;
    }

    public long getTabProjectCode() {
        return tabProjectCode;
    }

    public void setHeightId(long heightId) {
        this.heightId = heightId;
    }

    public long getHeightId() {
        return heightId;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    /**
     * Fields in this class are declared among their accessors, and the pgDrillTime field comes
     * after its setter and getter.
     */
    public void setPgDrillTime(long pgDrillTime) {
        this.pgDrillTime = pgDrillTime;
    }

    public long getPgDrillTime() {
        return pgDrillTime;
    }

    //评测时间
    protected long pgDrillTime;
    private String templateName;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Leaves every field at its Java default of false, 0 or null; RSEMGDrillParam's constructors
     * call it implicitly.
     */
    public RSBaseDrillParam() {
    }

    /**
     * Sets only the scheme position and project identity. templateName, drillTime, pgDrillTime,
     * modeId, tabProjectCode, heightId, stageProjectId, drillTypeCode, schemeTcocomparitionCode
     * and isAutoStartNextDrill stay at their defaults. No check ties schemeProjectCurrentIndex to
     * schemeProjectTotalCount, so the caller must keep the index within the count.
     */
    public RSBaseDrillParam(boolean isScheme, int schemeProjectTotalCount, int schemeProjectCurrentIndex, String drillName, String projectCode, String projectKind, String projectTypeId, long projectPlanCode, long schemeCode, long schemeStageCode, long schemeStageProjectCode) {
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

    /**
     * drillTypeCode has no getter, so it can be read only through the protected field, from this
     * package or from a subclass.
     */
    public void setDrillTypeCode(String drillTypeCode) {
        this.drillTypeCode = drillTypeCode;
    }

    // 方案中项目记录id
    protected int stageProjectId;

    public void setStageProjectId(int stageProjectId) {
        this.stageProjectId = stageProjectId;
    }

    public int getStageProjectId() {
        return stageProjectId;
    }

    /**
     * 训练时间
     */
    protected int drillTime;

    /**
     * drillTime is an int while pgDrillTime is a long; neither constructor sets either of them.
     */
    public int getDrillTime() {
        return drillTime;
    }

    public void setDrillTime(int drillTime) {
        this.drillTime = drillTime;
    }

    /**
     * 方案中项目个数
     */
    protected int schemeProjectTotalCount;

    public int getSchemeProjectTotalCount() {
        return schemeProjectTotalCount;
    }

    public void setSchemeProjectTotalCount(int schemeProjectTotalCount) {
        this.schemeProjectTotalCount = schemeProjectTotalCount;
    }

    /**
     * 方案中当前项目索引
     */
    protected int schemeProjectCurrentIndex;

    public int getSchemeProjectCurrentIndex() {
        return schemeProjectCurrentIndex;
    }

    public void setSchemeProjectCurrentIndex(int schemeProjectCurrentIndex) {
        this.schemeProjectCurrentIndex = schemeProjectCurrentIndex;
    }

    /**
     * 是否是按方案进行
     */
    protected boolean isScheme;

    /**
     * The accessors follow JavaBeans boolean naming for a property called scheme, so
     * introspection-based tools see "scheme" rather than the field name isScheme.
     */
    public boolean isScheme() {
        return isScheme;
    }

    public void setScheme(boolean isScheme) {
        this.isScheme = isScheme;
    }

    /**
     * 运动处方名字
     */
    protected String drillName;

    public String getDrillName() {
        return drillName;
    }

    public void setDrillName(String drillName) {
        this.drillName = drillName;
    }

    /**
     * 运动处方Code
     */
    protected String projectCode;

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * 项目类型
     */

    protected String drillTypeCode;
    protected String projectKind;

    public String getProjectKind() {
        return projectKind;
    }

    public void setProjectKind(String projectKind) {
        this.projectKind = projectKind;
    }

    /**
     * 项目分类1为评测；2为进阶  3.基础 4.专业
     */

    protected String projectTypeId;

    /**
     * Stored as text, so callers compare it with strings such as "1" rather than with ints.
     */
    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    protected long projectPlanCode;

    public long getProjectPlanCode() {
        return projectPlanCode;
    }

    public void setProjectPlanCode(long projectPlanCode) {
        this.projectPlanCode = projectPlanCode;
    }

    protected long schemeCode;

    public long getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(long schemeCode) {
        this.schemeCode = schemeCode;
    }

    protected long schemeStageCode;

    public long getSchemeStageCode() {
        return schemeStageCode;
    }

    public void setSchemeStageCode(long schemeStageCode) {
        this.schemeStageCode = schemeStageCode;
    }

    protected long schemeStageProjectCode;

    public long getSchemeStageProjectCode() {
        return schemeStageProjectCode;
    }

    public void setSchemeStageProjectCode(long schemeStageProjectCode) {
        this.schemeStageProjectCode = schemeStageProjectCode;
    }

    /**
     * Not set by any constructor, so it stays 0 until the setter is called.
     */
    protected long schemeTcocomparitionCode;

    public long getSchemeTcocomparitionCode() {
        return schemeTcocomparitionCode;
    }

    public void setSchemeTcocomparitionCode(long schemeTcocomparitionCode) {
        this.schemeTcocomparitionCode = schemeTcocomparitionCode;
    }

    /**
     * A public field with no accessor, set by no constructor, so it starts false and is read and
     * written directly.
     */
    public boolean isAutoStartNextDrill;
}
