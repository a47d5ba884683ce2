/*
 * Holds one action step: a duration, a count, a label, a shrink-image flag, a sound id, and
 * whether the step consumes the count. All fields are public and are filled by the constructor.
 */
package com.selviro.ysframework.bean;

public class KfqDrillActionData {

    public int actionTime;
    public int count;
    public String actionName;
    public boolean isShirkImg;

    public int soundId;
    public boolean isConsumeCount;

    /**
     * The two booleans come before soundId, and isConsumeCount is the fifth argument, unlike its
     * place in the field order.
     */
    public KfqDrillActionData(int actionTime, int count, String actionName, boolean isShirkImg, boolean isConsumeCount, int soundId) {
        this.actionTime = actionTime;
        this.count = count;
        this.actionName = actionName;
        this.isShirkImg = isShirkImg;
        this.isConsumeCount = isConsumeCount;
        this.soundId = soundId;
    }

    @Override
    public String toString() {
        return "KfqDrillActionData{" +
                "actionTime=" + actionTime +
                ", count=" + count +
                ", actionName='" + actionName + '\'' +
                ", isShirkImg=" + isShirkImg +
                ", soundId=" + soundId +
                '}';
    }
}
