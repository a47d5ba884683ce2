/*
 * Builds a drill's timeline by handing the project's sections to the plug-in's RSDrillParamUtils
 * and copying the result into the SDK's own beans. The input crosses over by a Gson round trip.
 * The output is copied field by field, and command entries are rebuilt as DrillCommandBean.
 */
package com.selviro.ysframework.other;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selviro.ysframework.bean.DrillBean;
import com.selviro.ysframework.bean.DrillCommandBean;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.taltavel.ck.ui.common.bean.RSDrillBean;
import com.taltavel.ck.ui.common.bean.RSDrillCommandBean;
import com.taltavel.ck.ui.common.bean.RSDrillParamUtils;
import com.taltavel.ck.ui.common.bean.RSProjectParamBean;

import java.util.List;
import java.util.Map;

/**
 * Builds a drill's timeline (waveform samples every 200 ms, sounds, counts, commands and modes)
 * from its project parameters. The rules are the plug-in's RSDrillParamUtils; this hands the
 * SDK's beans to it and takes the result back in the SDK's beans (the sound ids are the same raw
 * resources).
 */
public final class DrillParamUtils {

    /** 压力评估（阴道哑铃）的固定参数 */
    public static final long YLPG = RSDrillParamUtils.YLPG;

    private DrillParamUtils() {
    }

    /**
     * @param totalTime   the drill's seconds, -1 for one pass of the project
     * @param deviation   the baseline the waveform rests on
     * @param paramList   the project's sections
     * @param dpIsEnable  whether the peaks are lifted by the baseline
     */
    public static DrillBean getDrillBean(int totalTime, int deviation, List<ProjectParamBean> paramList, boolean dpIsEnable) {
        // the two bean classes have the same fields, so the JSON of one reads as the other
        List<RSProjectParamBean> rsParams = paramList == null ? null
                : GsonUtils.fromJson(GsonUtils.toJson(paramList), new TypeToken<List<RSProjectParamBean>>() {
                }.getType());
        // A null paramList is passed on as null.
        RSDrillBean rs = RSDrillParamUtils.getDrillBean(totalTime, deviation, rsParams, dpIsEnable);

        DrillBean bean = new DrillBean();
        // Counts, total time and maximum are copied as values; the maps and the amplitude list are
        // added into the new bean's own collections.
        bean.drillTotalCount = rs.drillTotalCount;
        bean.drillTotalTime = rs.drillTotalTime;
        bean.maxValue = rs.maxValue;
        bean.soundMap.putAll(rs.soundMap);
        bean.countMap.putAll(rs.countMap);
        bean.typeMap.putAll(rs.typeMap);
        bean.amplitudeList.addAll(rs.amplitudeList);
        // Commands keep their keys and carry over only type and secondTime.
        for (Map.Entry<Long, RSDrillCommandBean> entry : rs.commandMap.entrySet()) {
            bean.commandMap.put(entry.getKey(), new DrillCommandBean(entry.getValue().type, entry.getValue().secondTime));
        }
        return bean;
    }
}
