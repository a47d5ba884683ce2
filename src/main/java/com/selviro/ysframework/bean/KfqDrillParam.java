/*
 * Serializable description of a training program made of Command blocks, plus its scoring and
 * stage-tracking state. getTotalTime adds up each Command's getTime over commandList, and
 * getTotalCount adds up each Command's getShowCount. The stage index and the stage start and walk
 * times are plain fields that callers update as the program moves between stages; nothing in this
 * class reads them.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;
import java.util.List;

public class KfqDrillParam implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after compatible code changes.
     * Changing it causes previously written data to fail deserialization.
     */
    private static final long serialVersionUID = -1758505559292022423L;

    /**
     * 项目类型
     */
    String projectkind;

    /**
     * 项目代码
     */
    String projectcode;

    /**
     * 项目描述
     */
    String projectdesc;

    /**
     * 训练类型
     */
    private int drillType;

    /**
     * 球数量
     */
    private int ballNum;

    private int maxDayScore;

    //当前训练天数
    private int currentDrillDay;

    private int[] scoreSplit;

    //当前阶段
    private int stageIndex;

    //阶段动作开始时间
    private long stageWalkStartTime;

    private long stageFastStartTime;

    private long stageSlowStartTime;

    private long stageWalkTime;

    public long getStageWalkTime() {
        return stageWalkTime;
    }

    public void setStageWalkTime(long stageWalkTime) {
        this.stageWalkTime = stageWalkTime;
    }

    public long getStageSlowStartTime() {
        return stageSlowStartTime;
    }

    public void setStageSlowStartTime(long stageSlowStartTime) {
        this.stageSlowStartTime = stageSlowStartTime;
    }

    public long getStageFastStartTime() {
        return stageFastStartTime;
    }

    public void setStageFastStartTime(long stageFastStartTime) {
        this.stageFastStartTime = stageFastStartTime;
    }

    public long getStageWalkStartTime() {
        return stageWalkStartTime;
    }

    public void setStageWalkStartTime(long stageWalkStartTime) {
        this.stageWalkStartTime = stageWalkStartTime;
    }

    public int getCurrentDrillDay() {
        return currentDrillDay;
    }

    public void setCurrentDrillDay(int currentDrillDay) {
        this.currentDrillDay = currentDrillDay;
    }

    public int getMaxDayScore() {
        return maxDayScore;
    }

    /**
     * Replaces a missing array with an empty one and keeps it, so callers always get a non-null
     * array. setScoreSplit stores the given reference as is, and a null stored there is turned
     * into an empty array on the next call here.
     */
    public int[] getScoreSplit() {
        if (scoreSplit == null) {
            scoreSplit = new int[0];
        }
        return scoreSplit;
    }

    public void setScoreSplit(int[] scoreSplit) {
        this.scoreSplit = scoreSplit;
    }

    public void setMaxDayScore(int maxDayScore) {
        this.maxDayScore = maxDayScore;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(int stageIndex) {
        this.stageIndex = stageIndex;
    }

    public int getBallNum() {
        return ballNum;
    }

    /**
     * Leaves every field at its default. commandList stays null, so both totals return 0 until
     * setCommandList is called.
     */
    public KfqDrillParam() {
    }

    /**
     * Sets only the drill type and the three project strings. Ball count, scores, stage fields and
     * commands stay at their defaults.
     */
    public KfqDrillParam(int drillType, String projectkind, String projectcode, String projectdesc) {
        this.drillType = drillType;
        this.projectkind = projectkind;
        this.projectcode = projectcode;
        this.projectdesc = projectdesc;
    }

    public int getDrillType() {
        return drillType;
    }

    public void setDrillType(int drillType) {
        this.drillType = drillType;
    }

    public void setBallNum(int ballNum) {
        this.ballNum = ballNum;
    }

    public String getProjectkind() {
        return projectkind;
    }

    public void setProjectkind(String projectkind) {
        this.projectkind = projectkind;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    /**
     * The setter stores the given list itself, not a copy, so later edits to that list change what
     * getTotalTime and getTotalCount return.
     */
    private List<Command> commandList;

    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }


    /**
     * Adds every command's getTime in an int and returns the sum widened to long. A null or empty
     * commandList gives 0. Example: two commands worth 6000 and 60000 give 66000.
     */
    public long getTotalTime() {
        int time = 0;

        if (commandList == null || commandList.isEmpty()) {
            return time;
        }

        for (Command command : this.commandList) {
            time += command.getTime();
        }

        return time;
    }

    /**
     * Sums getShowCount, so ignored repetitions drop out. Example: a command with count 10 that
     * ignores 2, plus one with count 5 that ignores 0, gives 8 + 5 = 13. A null or empty list
     * gives 0.
     */
    public int getTotalCount() {
        int count = 0;

        if (commandList == null || commandList.isEmpty()) {
            return count;
        }

        for (Command command : this.commandList) {
            count += command.getShowCount();
        }

        return count;
    }

    /**
     * One block of repeated phases. Eight duration fields describe one repetition and count says
     * how many repetitions there are. countConsumeType and ignoreShowCount do not enter getTime.
     */
    public static class Command implements Serializable {

        private static final long serialVersionUID = 8895652317110950320L;
        private int shrinkTime;//挤压时间
        private int relaxTime;//放松时间
        private int restTime;//休息时间
        private int walkTime;//行走时间
        private int count;//次数

        private int quickShrinkTime;//快速收时间
        private int keepShrinkTime;//保持收时间

        //次数消耗类型
        private int countConsumeType;

        //忽略显示的次数
        private int ignoreShowCount;

        private int quickShrinkRelaxTime;//快收后放松时间
        //中间休息的时间
        private int middleRestTime;

        /**
         * Adds all eight phase durations, multiplies by count and then by 1000, all in int
         * arithmetic. Example: shrinkTime 3, relaxTime 3, all others 0 and count 10 give (3 + 3) ×
         * 10 × 1000 = 60000. A count of 0 yields 0, and a result above Integer.MAX_VALUE wraps
         * around.
         */
        public int getTime() {
            return (shrinkTime + quickShrinkTime + relaxTime + restTime + walkTime + keepShrinkTime + middleRestTime + quickShrinkRelaxTime) * count * 1000;
        }

        public int getIgnoreShowCount() {
            return ignoreShowCount;
        }

        public void setIgnoreShowCount(int ignoreShowCount) {
            this.ignoreShowCount = ignoreShowCount;
        }

        public int getQuickShrinkRelaxTime() {
            return quickShrinkRelaxTime;
        }

        public void setQuickShrinkRelaxTime(int quickShrinkRelaxTime) {
            this.quickShrinkRelaxTime = quickShrinkRelaxTime;
        }

        public int getMiddleRestTime() {
            return middleRestTime;
        }

        public void setMiddleRestTime(int middleRestTime) {
            this.middleRestTime = middleRestTime;
        }

        public int getShrinkTime() {
            return shrinkTime;
        }

        public void setShrinkTime(int shrinkTime) {
            this.shrinkTime = shrinkTime;
        }

        public int getRelaxTime() {
            return relaxTime;
        }

        public void setRelaxTime(int relaxTime) {
            this.relaxTime = relaxTime;
        }

        public int getRestTime() {
            return restTime;
        }

        public void setRestTime(int restTime) {
            this.restTime = restTime;
        }

        public int getWalkTime() {
            return walkTime;
        }

        public void setWalkTime(int walkTime) {
            this.walkTime = walkTime;
        }

        public int getKeepShrinkTime() {
            return keepShrinkTime;
        }

        public void setKeepShrinkTime(int keepShrinkTime) {
            this.keepShrinkTime = keepShrinkTime;
        }

        /**
         * The repetitions counted for display, which is count minus ignoreShowCount. Nothing
         * clamps the result, so an ignore value larger than count yields a negative number.
         */
        public int getShowCount() {
            return getCount() - getIgnoreShowCount();
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCountConsumeType() {
            return countConsumeType;
        }

        public void setCountConsumeType(int countConsumeType) {
            this.countConsumeType = countConsumeType;
        }

        public int getQuickShrinkTime() {
            return quickShrinkTime;
        }

        public void setQuickShrinkTime(int quickShrinkTime) {
            this.quickShrinkTime = quickShrinkTime;
        }
    }
}
