/*
 * Carries the launch parameters of a recovery training run, adding one custom settings bean to the
 * drill fields inherited from BaseDrillParam.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;

public class RecoveryDrillParam extends BaseDrillParam implements Serializable {


    private static final long serialVersionUID = 2810739264208770229L;

    /**
     * 自定义设置参数
     */
    public ProjectParamBean customSetting;

    /**
     * Maps each argument onto an inherited field, partly under another name: drillTimes becomes
     * schemeProjectTotalCount, drillSet the current index, drillSchemeKey projectPlanCode and
     * drillKey schemeCode. customSetting keeps the passed reference, so later changes to that bean
     * are visible here.
     */
    public RecoveryDrillParam(boolean isFromScheme, int drillTimes, int drillSet, String tag,
                              String projectId, String kindId, int drillType, int drillTimesSingle,
                              long drillSchemeKey, long drillKey, long schemekey, long taskKey,
                              long taskId, ProjectParamBean customSetting) {
        this.isScheme = isFromScheme;
        this.schemeProjectTotalCount = drillTimes;
        this.schemeProjectCurrentIndex = drillSet;
        this.drillName = tag;
        this.projectCode = projectId;
        this.projectKind = kindId;
        this.projectTypeId = drillType;
        this.drillTime = drillTimesSingle;
        this.projectPlanCode = drillSchemeKey;
        this.schemeCode = drillKey;
        this.schemeStageCode = schemekey;
        this.schemeStageProjectCode = taskKey;
        this.schemeTcocomparitionCode = taskId;
        this.customSetting = customSetting;

    }


}
