/*
 * Holds the measured values of one recorded training, most of them kept as strings, with a
 * sequence number used for ordering.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;

public class RecordDrillParamBean implements Serializable {


    /**
     * Fixed so that serialized instances remain readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 921287167379418848L;

    /**
     * key值(流水号)标记,排序用,同一时间戳的数据每次唯一值递增
     */
    public int qty;

    /**
     * 抖动次数
     */
    public int thresholdcnt;

    /**
     * 信息 检出率，目前压力值的百分比
     */
    public String strength;
    /**
     * 盆底肌测试幅值
     */
    public String pfmuscle;

    /**
     * 盆底肌放松度测试幅值
     */
    public String rpressure;

    /**
     * 最大阈值
     * 项目中记录的最大阈值
     */
    public String amthreshold;

    /**
     * 阳具勃起度测试对比度
     */
    public String amuscle;


    /**
     * 平均阳具勃起度测试幅值
     */
    public String muscle1;

    /**
     * 平均盆底肌测试幅值
     */
    public String muscle2;

    /**
     * 训练结束时阳具勃起度检测的幅值高度照片路径
     */
    public String yl_pdjpg_result;


}
