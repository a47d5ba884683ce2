package com.selviro.ysframework.bean;

import java.io.Serializable;

/**
 * Holds only display values for playback. The numeric results are carried as strings, so no
 * arithmetic is done on them here.
 */
public class RecordPlaybackParam implements Serializable {

    /**
     * 标准训练时间  （单位秒）
     */
    public int planTime;


    /**
     * 实际训练时间  （单位秒）
     */
    public int useTime;


    /**
     * 次/min + 快肌强度
     */
    public String maxStrength;

    /**
     * 次/min + 慢肌强度
     */
    public String amthreshold;

    /**
     * 次/min + 最大快肌被测肌肉值
     */
    public String maxMuscle1;

    /**
     * 次/min + 最大慢肌被测肌肉值
     */
    public String maxMuscle2;

    /**
     * 次/min + 最大耐力
     */
    public String rpressure;

    /**
     * 历史训练最大收缩幅值(压力)
     */
    public String maxAmthreshold;

    /**
     * 训练项目名称
     */
    public String projectName;

    public String maxPfmuscle;

    public String reportResult;

    public String reportLevel1;

    public String reportLevel2;

    /**
     * 康复仪：康复仪：快缩使用时间  快缩使用次数 慢缩使用次数  成绩： 50·
     * 电刺激：快缩使用时间 快缩使用次数  成绩： 50
     */
    public String exceedCount;


    /**
     * 项目ID
     */
    public String projectCode;

    /**
     * 训练项目类型Id
     */
    public String projectTypeId;

    /**
     * 训练记录的ID
     */
    public long recordCode;
    /**
     * 康复仪:康复仪/电刺激
     */
    public String drillName;

    /**
     * 康复报告总评分
     */
    public String reportPdssy;

}
