/*
 * Holds the outcome of one training stage as a serializable value object: a name and type, a
 * percentage and score, three time and count pairs, and a day number. Every field is private and
 * reached only through a plain getter and setter pair, so no value is checked, converted or
 * derived on the way in or out.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;

/**
 * 康复器单阶段训练结果
 */
public class KfqDrillResult implements Serializable {


    /**
     * Fixed stream identifier so that Java serialization keeps reading previously written
     * instances after compatible field changes; altering it makes such data unreadable.
     */
    private static final long serialVersionUID = -7952431644616235167L;

    /**
     * 训练类型名称
     */
    private String drillName;
    /**
     * 训练类型（总共1-4种）
     */
    private int drillType;
    /**
     * 达标率（传递给0-100即可）
     */
    private int percent;
    /**
     * 训练评星评分评分（1分1分的传递即可）(总分(快肌、慢肌、耐久),每1个评价星给满)
     */
    private int score;
    /**
     * 收缩时间（实际时间，快缩）
     */
    private long time1;
    /**
     * 收缩次数(总次数)
     */
    private long count1;
    /**
     * 收缩时间（实际时间，慢缩）
     */
    private long time2;
    /**
     * 收缩次数（快缩）
     */
    private long count2;
    /**
     * 收缩时间（实际维持时间肌耐力）
     */
    private long time3;
    /**
     * 收缩次数（慢缩）
     */
    private long count3;
    /**
     * 训练天数
     */
    private int drillDay;

    public String getDrillName() {
        return drillName;
    }

    public void setDrillName(String drillName) {
        this.drillName = drillName;
    }

    public int getDrillType() {
        return drillType;
    }

    public void setDrillType(int drillType) {
        this.drillType = drillType;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Stored as passed with no clamping, so keeping it within the 0 to 100 range is left to the
     * caller.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getTime1() {
        return time1;
    }

    /**
     * The three time fields are long and stored unchanged; no unit conversion happens in this
     * class.
     */
    public void setTime1(long time1) {
        this.time1 = time1;
    }

    public long getCount1() {
        return count1;
    }

    public void setCount1(long count1) {
        this.count1 = count1;
    }

    public long getTime2() {
        return time2;
    }

    public void setTime2(long time2) {
        this.time2 = time2;
    }

    public long getCount2() {
        return count2;
    }

    public void setCount2(long count2) {
        this.count2 = count2;
    }

    public long getTime3() {
        return time3;
    }

    public void setTime3(long time3) {
        this.time3 = time3;
    }

    public long getCount3() {
        return count3;
    }

    public void setCount3(long count3) {
        this.count3 = count3;
    }

    public int getDrillDay() {
        return drillDay;
    }

    public void setDrillDay(int drillDay) {
        this.drillDay = drillDay;
    }
}
