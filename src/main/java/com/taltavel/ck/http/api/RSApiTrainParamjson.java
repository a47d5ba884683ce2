/*
 * Holds the parameters of one training record. Planned and actual durations are longs in
 * milliseconds, the muscle, strength and threshold readings are kept as strings, and it also
 * carries the project identity and the report fields.
 */
package com.taltavel.ck.http.api;

public class RSApiTrainParamjson {
    /**
     * 计划训练时间  ms
     */
    public long planTime;
    /**
     * 实际训练时间  ms
     */
    public long useTime;
    public String maxMuscle1;
    public String maxMuscle2;
    public String maxPfmuscle;
    public String thresholdcnt;
    public String maxStrength;
    public String maxAmthreshold;
    public String exceedCount;
    public String projectCode;
    public String projectName;
    /**
     * 表单唯一标识
     */
    public String projectTypeId;

    public String qty;
    /**
     * Unlike the string codes around it, this is a long, so it defaults to 0 when the value is
     * never set.
     */
    public long recordCode;
    public String amthreshold;
    public String amuscle;
    public String pfmuscle;
    public String strength;
    public String reportLevel1;
    public String reportLevel2;
    public String reportResult;
    public String reportPdssy;
    public String rpressure;
    //训练动作名称
    public String drillName;
}
