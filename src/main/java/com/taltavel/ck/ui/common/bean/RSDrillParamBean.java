/*
 * One timed step of a drill plan: its time type, its cue sound, its duration in seconds as a
 * float, and an associated value.
 */
package com.taltavel.ck.ui.common.bean;

public class RSDrillParamBean {

    /**
     * 时间类型 1.放松时长,2 收紧时长，3持续时长，4重复时长
     */
    public int type;

    /**
     * 声音类型： 0无声，1单短，2单长，3双短，4双长
     */
    public int soundId;

    /**
     * 时间
     */
    public float secondTime;

    /**
     * 值
     */
    public float value;


    /**
     * Stores the arguments as given; codes outside the documented ranges are kept without any
     * check.
     */
    public RSDrillParamBean(int type, int soundId, float secondTime, float value) {
        this.type = type;
        this.soundId = soundId;
        this.secondTime = secondTime;
        this.value = value;
    }
}
