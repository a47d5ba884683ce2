/*
 * Collects a drill's computed schedule: total count and time, a peak value for display, long-keyed
 * maps of sound, count, command and type entries, and a list of amplitudes to show. The
 * collections are final, so they can be cleared or filled but never replaced.
 */
package com.taltavel.ck.ui.common.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSDrillBean {

    // 运动处方总次数
    public int drillTotalCount = 0;
    // 运动处方总时间
    public int drillTotalTime = 0;
    // 需要显示的最大值
    public int maxValue = 0;

    // 声音提示
    public final Map<Long, Integer> soundMap = new HashMap<>();

    // 收缩的次数
    public final Map<Long, Integer> countMap = new HashMap<>();


    // 指令
    public final Map<Long, RSDrillCommandBean> commandMap = new HashMap<>();

    // 每个收缩完成时间的类型
    public final Map<Long, Integer> typeMap = new HashMap<>();

    // 需要显示的峰值数组
    public final List<Float> amplitudeList = new ArrayList<>();
}
