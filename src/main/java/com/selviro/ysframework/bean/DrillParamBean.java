/*
 * One waveform parameter step: an action type, a sound id, a duration and a value.
 */
package com.selviro.ysframework.bean;

public class DrillParamBean {
    public int type;
    public float value;
    public float secondTime;
    public int soundId;

    /**
     * The argument order is type, soundId, secondTime, value, which differs from the field order.
     */
    public DrillParamBean(int type, int soundId, float secondTime, float value) {
        this.type = type;
        this.soundId = soundId;
        this.secondTime = secondTime;
        this.value = value;
    }
}
