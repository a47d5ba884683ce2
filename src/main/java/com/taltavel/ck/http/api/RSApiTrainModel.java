/*
 * Holds one training or assessment record. It has identifiers, timing and state as strings, a
 * nested parameter block, an optional EMG assessment report bean, and assessment text, curve and
 * report data.
 */
package com.taltavel.ck.http.api;

import com.taltavel.ck.ui.common.bean.RSEmgAssessReportBean;

public class RSApiTrainModel {
    public String recordId;
    public String practiseRecordId;
    public String projectName;
    public String projectDesc;
    public String projectType;
    public String beginTime;
    public String beginDate;
    public String usedTime;
    public String state;
    public String planTime;
    public String reportUrl;
    /**
     * Nested parameters that include the planned and used times in milliseconds. It has no
     * default, so it is null until assigned.
     */
    public RSApiTrainParamjson paramJson;

    public RSEmgAssessReportBean bean;
    /**
     * 课间评估文本
     */
    public String assessText;
    /**
     * 课间评估结果
     */
    public String assessResult;
    /**
     * 评估曲线
     */
    public String curveUrl;
    /**
     * 评估报告
     */
    public String reportData;
    /**
     * 曲线数据
     */
    public String curveData;
}
