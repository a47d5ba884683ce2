/*
 * Aggregated data for one training run: total count and time, a peak value, per-action lookups
 * keyed by a Long, and the waveform samples. The collections are final, so they are cleared and
 * refilled, never replaced.
 */
package com.selviro.ysframework.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrillBean {

    //训练总次数
    public int drillTotalCount = 0;

    //训练总时间
    public int drillTotalTime = 0;

    public int maxValue = 0;

    //动作语音
    public final Map<Long, Integer> soundMap = new HashMap<>();

    //每个周期数量
    public final Map<Long, Integer> countMap = new HashMap<>();

    //每个动作所需数据
    public final Map<Long, DrillCommandBean> commandMap = new HashMap<>();

    //每个动作类型
    public final Map<Long, Integer> typeMap = new HashMap<>();

    //波形数据
    public final List<Float> amplitudeList = new ArrayList<>();
}
