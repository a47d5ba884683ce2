/*
 * Carries the launch parameters of a pressure training run: the inherited drill fields, a drill
 * number, and a list of project settings that this object owns. The list field is final and is
 * only ever refilled in place, so a reference obtained from getProjectParam stays current. The
 * nested Command holds one device command frame together with the timing, pressure and repeat
 * count it encodes, and derives a total duration and a display count from them.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StressDrillParam extends BaseDrillParam implements Serializable {
    private final List<ProjectParamBean> projectParam = new ArrayList<>();

    /**
     * Filled from the drillNum argument, separate from the inherited projectTypeId, which receives
     * the constructor's drillType argument.
     */
    private int drillType;

    public StressDrillParam(boolean isFromScheme, int drillTimes, int drillSet, String tag, String projectId,
                            String kindId, int drillType, int drillTimesSingle, long drillSchemeKey, long schemekey,
                            long taskKey, long taskId, int drillNum, List<ProjectParamBean> customSettingList) {
        this.isScheme = isFromScheme;
        this.schemeProjectTotalCount = drillTimes;
        this.schemeProjectCurrentIndex = drillSet;
        this.drillName = tag;
        this.projectCode = projectId;
        this.projectKind = kindId;
        this.projectTypeId = drillType;
        this.drillTime = drillTimesSingle;
        this.schemeCode = drillSchemeKey;
        this.schemeStageCode = schemekey;
        this.schemeStageProjectCode = taskKey;
        this.schemeTcocomparitionCode = taskId;
        this.drillType = drillNum;
        // Copies the elements into the owned list, so later changes to the caller's list do not
        // reach this object; null gives an empty list.
        if (customSettingList != null) this.projectParam.addAll(customSettingList);

    }

    public int getDrillType() {
        return drillType;
    }

    public void setDrillType(int drillType) {
        this.drillType = drillType;
    }

    public List<ProjectParamBean> getProjectParam() {
        return projectParam;
    }

    /**
     * The identity check matters: passing the owned list itself would otherwise be cleared before
     * addAll and end up empty. Null just empties it.
     */
    public void setProjectParam(List<ProjectParamBean> projectParam) {
        if (projectParam == this.projectParam) return;
        this.projectParam.clear();
        if (projectParam == null) return;
        this.projectParam.addAll(projectParam);
    }

    /**
     * Replaces rather than appends: any earlier entries are dropped, leaving exactly one, or none
     * when null is passed.
     */
    public void addProjectParam(ProjectParamBean projectParam) {
        this.projectParam.clear();
        if (projectParam == null) return;
        this.projectParam.add(projectParam);
    }



    public static class Command implements Serializable {
        private int modeId; //固定值
        private int shrinkTime; //收缩时间 * 200ms
        private int relaxTime; //放松时间 * 200ms
        private int amplitudeValue; // 收缩压力值
        private int fastAmplitudeValue; // 快缩压力值
        private int count; //次数
        private int ignoreShowCount; //忽略显示的次数 在测试模式下需要一些不需要显示的命令

        private boolean isQuickShrink; //是否是快速收缩

        private byte[] cmd; //帧数组

        public int getModeId() {
            return modeId;
        }

        public void setModeId(int modeId) {
            this.modeId = modeId;
        }

        public int getFastAmplitudeValue() {
            return fastAmplitudeValue;
        }

        public void setFastAmplitudeValue(int fastAmplitudeValue) {
            this.fastAmplitudeValue = fastAmplitudeValue;
        }

        public int getIgnoreShowCount() {
            return ignoreShowCount;
        }

        public void setIgnoreShowCount(int ignoreShowCount) {
            this.ignoreShowCount = ignoreShowCount;
        }

        public boolean isQuickShrink() {
            return isQuickShrink;
        }

        public void setQuickShrink(boolean quickShrink) {
            isQuickShrink = quickShrink;
        }

        public byte[] getCmd() {
            return cmd;
        }

        public void setCmd(byte[] cmd) {
            this.cmd = cmd;
        }

        /**
         * Uses the raw stored units, not the scaled getters: shrink 2, relax 3 and count 10 give
         * (2+3)*10*1000 = 50000. The product of the sum and the count is formed in int before
         * widening to long.
         */
        public long getTime() {
            return (shrinkTime + relaxTime) * count * 1000L;
        }

        /**
         * Returns the stored value times 5, so the getter is not the inverse of the setter:
         * storing 4 reads back 20.
         */
        public int getShrinkTime() {
            return shrinkTime * 5;
        }

        public void setShrinkTime(int shrinkTime) {
            this.shrinkTime = shrinkTime;
        }

        public int getRelaxTime() {
            return relaxTime * 5;
        }

        public void setRelaxTime(int relaxTime) {
            this.relaxTime = relaxTime;
        }

        public int getAmplitudeValue() {
            return amplitudeValue;
        }

        public void setAmplitudeValue(int amplitudeValue) {
            this.amplitudeValue = amplitudeValue;
        }

        public int getCount() {
            return count;
        }

        /**
         * Count minus the commands hidden from display, e.g. 10 - 2 = 8; no lower bound is
         * applied, so a hidden count above the total gives a negative result.
         */
        public int getShowCount() {
            return getCount() - getIgnoreShowCount();
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "Command{" +
                    "modeId=" + modeId +
                    ", shrinkTime=" + shrinkTime +
                    ", relaxTime=" + relaxTime +
                    ", amplitudeValue=" + amplitudeValue +
                    ", fastAmplitudeValue=" + fastAmplitudeValue +
                    ", count=" + count +
                    ", isQuickShrink=" + isQuickShrink +
                    ", cmd=" + Arrays.toString(cmd) +
                    '}';
        }
    }
}
