/*
 * Extends the base drill parameters with a drill type and an optional custom project setting, both
 * readable after construction.
 */
package com.taltavel.ck.ui.common.bean;

public class RSRecoveryDrillParam extends RSBaseDrillParam {
    private static final long serialVersionUID = 1L;

    private int drillType;
    /**
     * Holds a reference rather than a copy, so later changes to the passed bean show through here.
     */
    public RSProjectParamBean customSetting; // 自定义模式设置

    public void setCustomSetting(RSProjectParamBean customSetting) {
        this.customSetting = customSetting;
    }

    /**
     * Leaves every field at its Java default, so customSetting is null until it is set.
     */
    public RSRecoveryDrillParam() {
    }

    public int getDrillType() {
        return drillType;
    }

    public void setDrillType(int drillType) {
        this.drillType = drillType;
    }



    /**
     * Assigns every argument to the matching inherited or own field. drillType is not a parameter
     * and stays 0 until setDrillType is called.
     */
    public RSRecoveryDrillParam(boolean isScheme, int schemeProjectTotalCount, int schemeProjectCurrentIndex, String drillName, String projectCode, String projectKind, String projectTypeId, int drillTime, long projectPlanCode, long schemeCode, long schemeStageCode, long schemeStageProjectCode, long schemeTcocomparitionCode, RSProjectParamBean customSetting) {
        this.isScheme = isScheme;
        this.schemeProjectTotalCount = schemeProjectTotalCount;
        this.schemeProjectCurrentIndex = schemeProjectCurrentIndex;
        this.drillName = drillName;
        this.projectCode = projectCode;
        this.projectKind = projectKind;
        this.projectTypeId = projectTypeId;
        this.drillTime = drillTime;
        this.projectPlanCode = projectPlanCode;
        this.schemeCode = schemeCode;
        this.schemeStageCode = schemeStageCode;
        this.schemeStageProjectCode = schemeStageProjectCode;
        this.schemeTcocomparitionCode = schemeTcocomparitionCode;
        this.customSetting = customSetting;
    }
}
