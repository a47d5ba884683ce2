/*
 * Describes the parameters of one stimulation period and maps them to JSON keys through Gson
 * annotations, renaming fields such as funType to func and runTime to ontime. The @Expose flags
 * only take effect when the Gson instance excludes unannotated fields; then projectcode, name,
 * isSelected and kind never travel, and preset is read but never written. getFun and getSquare
 * turn the numeric codes into localized labels, and copy overwrites this bean's wave settings from
 * another.
 */
package com.selviro.ysframework.bean;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selviro.ysframework.R;

import java.io.Serializable;

public class PeriodParamBean implements Serializable {

    @Expose(serialize = false, deserialize = false)
    public String projectcode;
    @Expose(serialize = false, deserialize = false)
    public String name;
    /**
     * Without SerializedName the JSON key is the field name itself, modeid.
     */
    @Expose
    public int modeid = 1;

    /**
     * 0.低频 1.低频渐变 2.低频渐变(增强) 3.中频渐变
     */
    @SerializedName(value = "func")
    @Expose
    public int funType = 0;

    /**
     * 0.双向波  1.单向波
     */
    @SerializedName(value = "waveform")
    @Expose
    public int squareType = 0;

    /**
     * 频率(低频是频率0~200，中频基础频率0~100)，步进为1
     */
    @SerializedName(value = "freq")
    @Expose
    public int frequency = 25;

    /**
     * 脉宽(低频是脉宽0~150(单位0.01ms)，中频是串内占空比0~100)，步进低频为1(单位0.01ms)，中频为1
     */
    @SerializedName(value = "width")
    @Expose
    public int pulseWidth = 30;

    /**
     * 渐轻时间(单位S)0~100，步进为1
     */
    @SerializedName(value = "uptime")
    @Expose
    public int waveTime = 0;

    /**
     * 渐弱时间(单位S)0~100，步进为1
     */
    @Expose
    public int downtime = 0;

    /**
     * 开时间(单位S)0~100，步进为1
     */
    @SerializedName(value = "ontime")
    @Expose
    public int runTime = 99;

    /**
     * 关时间(单位S)
     */
    @SerializedName(value = "offtime")
    @Expose
    public int restTime = 0;

    /**
     * UI selection state, kept out of JSON in both directions.
     */
    @Expose(serialize = false, deserialize = false)
    public boolean isSelected = false;

    /**
     * 0可调整默认参数，1不可调整默认参数
     */
    @Expose(serialize = false, deserialize = true)
    public int preset = 0;

    @Expose(serialize = false, deserialize = false)
    public String kind;

    public PeriodParamBean() {
    }

    public PeriodParamBean(String name) {
        this.name = name;
    }

    /**
     * Resolves funType through string resources; any code outside 0 to 3 yields an empty label
     * rather than an error.
     */
    public String getFun() {
        switch (funType) {
            case 0://低频
                return StringUtils.getString(R.string.period_low_mode);

            case 1://低频渐变
                return StringUtils.getString(R.string.period_low_tepidity_mode);

            case 2://低频渐变
                return StringUtils.getString(R.string.period_low_tepidity_pro_mode);

            case 3://中频渐变
                return StringUtils.getString(R.string.period_tepidity_mode);

            default:
                return "";
        }
    }

    /**
     * Code 2 shares the default branch, so only 0 and 1 produce a label and every other value
     * yields an empty string.
     */
    public String getSquare() {
        switch (squareType) {
            case 0://双向波
                return StringUtils.getString(R.string.period_double_wave);

            case 1://单向波
                return StringUtils.getString(R.string.period_single_wave);

            case 2://脉冲交叉
            default:
                return "";
        }
    }

    /**
     * A null source leaves this bean untouched. Copies the two identity strings and the wave
     * fields, but modeid, downtime, isSelected, preset and kind keep their current values.
     */
    public void copy(PeriodParamBean drillPeriod) {
        if (drillPeriod == null) return;
        projectcode = drillPeriod.projectcode;
        name = drillPeriod.name;
        funType = drillPeriod.funType;
        squareType = drillPeriod.squareType;
        frequency = drillPeriod.frequency;
        pulseWidth = drillPeriod.pulseWidth;
        waveTime = drillPeriod.waveTime;
        runTime = drillPeriod.runTime;
        restTime = drillPeriod.restTime;
    }

    /**
     * Debug text only; projectcode, modeid, downtime, preset and kind are left out.
     */
    @Override
    public String toString() {
        return "PeriodParamBean{" +
                "name='" + name + '\'' +
                ", funType=" + funType +
                ", squareType=" + squareType +
                ", frequency=" + frequency +
                ", pulseWidth=" + pulseWidth +
                ", waveTime=" + waveTime +
                ", runTime=" + runTime +
                ", restTime=" + restTime +
                '}';
    }
}
