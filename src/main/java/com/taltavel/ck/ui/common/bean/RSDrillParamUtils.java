/*
 * Builds a timed drill timeline from a list of project sections. getDrillParams turns each section
 * into a cycle of level steps and a matching list of commands, chosen by its modeid, and for mode
 * 52 by its heightId. getDrillBean then plays those cycles round-robin until the requested time
 * runs out. The timeline is sampled every 200 ms into an amplitude list whose levels hold, ramp up
 * or ramp down. Alongside it, maps keyed by millisecond offsets record section starts, sound cues,
 * commands and the running cycle count. Samples short of five per second of total time are padded
 * with the baseline level and closed by a final command.
 */
package com.taltavel.ck.ui.common.bean;

import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Only static members: getDrillBean calls getDrillParams once per call, and every intermediate
 * list stays local to that call.
 */
public class RSDrillParamUtils {
    /**
     * Public heightId value. In mode 52 it selects a 65-second pattern: four fast pulses with
     * 5-second rests, a fifth pulse with a 10-second rest, then one rise with an 8-second hold.
     */
    public static final long JDPG_1 = 347761506470854656L;
    /**
     * heightId values checked only in mode 52 of getDrillParams, each selecting one fixed step
     * pattern: HEIGHT_1 gives 23 seconds of steps, HEIGHT_2 and HEIGHT_3 give 26, HEIGHT_4 and
     * HEIGHT_5 give 31.
     */
    private static final long HEIGHT_1 = 347699504121643008L;
    private static final long HEIGHT_2 = 428600389235900416L;
    private static final long HEIGHT_3 = 428600689288019968L;
    private static final long HEIGHT_4 = 428600737346355200L;
    private static final long HEIGHT_5 = 428600789682880512L;

    /**
     * Public heightId value; in mode 52 it selects the same 135-second step and command sequence
     * as the literal heightId branch placed before it.
     */
    public static final long JDPG_3 = 381817549035143168L;

    /**
     * Parsed once at class load from the decimal string; in mode 52 it selects a 63-second pattern
     * containing five half-second pulses.
     */
    public static final long YLPG = Long.parseLong("1001");

    //根据参数以及时间生成数据
    public static RSDrillBean getDrillBean(int totalTime, int deviation, List<RSProjectParamBean> paramBeanList, boolean dpIsEnable) {
        // Always returns a non-null bean, even on early return. typeMap is filled first; the
        // timeline fields are filled only when the sections fit in totalTime. Pass totalTime -1 to
        // use the sections' summed cycletime. deviation is the baseline level for rests and
        // padding, and dpIsEnable makes raised targets relative to it.
        RSDrillBean rsDrillBean = new RSDrillBean();
        // A negative baseline becomes 5 before it reaches getDrillParams and the final padding.
        if (deviation < 0) {
            deviation = 5;
        }
        int projectTotalTime = 0;
        // Records each section's start in milliseconds against its modeid; with cycletimes 30 and
        // 60 the keys are 0 and 30000. This runs before both early returns, so a rejected call
        // still returns a filled typeMap. A null paramBeanList throws here.
        for (RSProjectParamBean projectParamBean : paramBeanList) {
            rsDrillBean.typeMap.put(projectTotalTime * 1000L, projectParamBean.modeid);
            projectTotalTime += projectParamBean.cycletime;
        }
        // -1 means "use the sections' own total". Any other totalTime below the sum of cycletimes
        // returns with drillTotalTime unset and no samples; for example, totalTime 60 against
        // sections of 30 and 60 seconds.
        if (totalTime == -1) {
            totalTime = projectTotalTime;
        } else if (projectTotalTime > totalTime) {
            return rsDrillBean;
        }
        // The final padding reads drillTotalTime to decide how many 200 ms samples the amplitude
        // list must reach.
        rsDrillBean.drillTotalTime = totalTime;
        List<RSDrillParamCountBean> countBeanList = getDrillParams(dpIsEnable, deviation, paramBeanList);
        // getDrillParams adds one entry per section, so this is empty only when paramBeanList is
        // empty.
        if (countBeanList.size() == 0) {
            return rsDrillBean;
        }
        // count holds one float per 200 ms sample. time and command are separate millisecond
        // clocks for samples and for commands. last carries the previous step's target into the
        // next ramp and is never reset, so it crosses cycles and sections.
        List<Float> count = new ArrayList<>();
        long time = 0; //振幅计时
        long command = 0; //指令计时
        float last = 0;
        // Starts at -1 so that the first increment selects entry 0.
        int index = -1;
        //从项目第一节循环项目所有节 直到时间用完
        while (totalTime >= 0) {
            RSDrillParamCountBean countBean = null;
            index += 1;
            // Round-robin wrap: with 3 entries the index runs 0, 1, 2, 0, 1, ...
            if (index == countBeanList.size()) {
                index = 0;
            }
            if (index < countBeanList.size()) {
                countBean = countBeanList.get(index);
            }
            // Stops at the first section whose cycleTotalTime is zero or exceeds the time left,
            // even if a later, shorter section would fit; padding fills the rest. With 100 s and
            // sections of 30 and 60 s, both run, leaving 10 s. The 30 s section then does not fit,
            // and the loop ends.
            if (countBean == null || countBean.cycleTotalTime == 0 || totalTime < countBean.cycleTotalTime) {
                //如果总时间不够此指令时退出
                break;
            }
            // Each of the cycleCount repetitions replays the whole step list and the whole command
            // list. totalTime, however, drops only once per section, after this loop.
            for (int i = 0; i < countBean.cycleCount; i++) {
                // Counts repetitions across all sections; countMap stores this running value.
                rsDrillBean.drillTotalCount++;
                int downSeconds = 0; //本轮最后一次下降的耗时（秒）
                for (RSDrillParamBean countParamBean : countBean.paramList) {
                    // Only step targets, truncated to int, feed maxValue; intermediate ramp
                    // samples are not compared.
                    rsDrillBean.maxValue = Math.max((int) countParamBean.value, rsDrillBean.maxValue);
                    //设置声音  提前600毫秒
                    if (countParamBean.soundId > 0) {
                        // A cue is placed 600 ms before the step's first sample. If the step
                        // starts within the first 600 ms, the cue sits at the step's start
                        // instead; a step starting at 10000 ms gets its cue at 9400.
                        long histogramTime = time > 600 ? time - 600 : time;
                        rsDrillBean.soundMap.put(histogramTime, countParamBean.soundId);
                    }
                    // A step yields secondTime × 5 samples of 200 ms each. The float bound rounds
                    // up, so a 0.5 s rise yields 3 samples (positions 0 to 2 against 2.5). A 0.5 s
                    // fall is forced to 2, so a half-second rise plus fall gives exactly 5
                    // samples.
                    for (int paramPosition = 0; paramPosition < (countParamBean.secondTime == 0.5f && countParamBean.type == 2 ? 2 : countParamBean.secondTime * 5); paramPosition++) {
                        // The sample clock advances once per position, before the switch, whatever
                        // the step kind.
                        time += 200;
                        switch (countParamBean.type) {
                            case 0: {
                                // Hold: every sample repeats the target.
                                count.add(countParamBean.value);
                                break;
                            }
                            case 1: {
                                //升
                                //每次升高的高度=（此需升高的高度-上一拍的高度）/此需耗时时间*（当前拍数的倍数）+上一拍的高度
                                float incrementalChange = BigDecimal.valueOf(countParamBean.value).subtract(BigDecimal.valueOf(last)).abs()
                                      .divide(BigDecimal.valueOf(countParamBean.secondTime * 5), 5, RoundingMode.HALF_UP)
                                      .multiply(new BigDecimal(paramPosition + 1)).add(new BigDecimal(last)).floatValue();
                                count.add(incrementalChange);
                                break;
                            }
                            case 2: {
                                //降
                                //每次降低的高度=|（此需降低的高度-上一拍的高度）的绝对值/拍数*（当前拍数的倍数）-上一拍的高度|
                                //最后拍数固定为此需耗时时间的5倍
                                downSeconds = (int) (countParamBean.secondTime + 0.5f);
                                // The divisor truncates secondTime × 5, so a 0.5 s fall divides by
                                // 2, matching its 2 samples.
                                int lastPosition = (int) (countParamBean.secondTime * 5);
                                // sample = |increment × (position + 1) − last|. From last 35 to
                                // target 5 over 1 s the increment is 6, giving 29, 23, 17, 11, 5.
                                // From 40 to 5 over 0.5 s the increment is 17.5, giving 22.5 then
                                // 5.
                                BigDecimal big = BigDecimal.valueOf(countParamBean.value).subtract(BigDecimal.valueOf(last)).abs()
                                      .divide(BigDecimal.valueOf(lastPosition), 5, RoundingMode.HALF_UP)
                                      .multiply(new BigDecimal(paramPosition + 1))
                                      .subtract(BigDecimal.valueOf(last)).abs();
                                float decline = big.floatValue();
                                count.add(decline);
                                break;
                            }
                        }
                    }
                    // The next step ramps from this target, not from the last computed sample.
                    last = countParamBean.value;
                }
                // Commands run on their own clock, advancing by each command's secondTime × 1000
                // ms. The two clocks agree only while command durations add up to the same total
                // as step durations.
                for (RSDrillCommandBean countCommandBean : countBean.commandList) {
                    rsDrillBean.commandMap.put(command, countCommandBean);
                    command += countCommandBean.secondTime * 1000L;
                }
                // Stores the running cycle count at the time this repetition's samples ended,
                // moved back by the last fall's rounded seconds. A cycle ending at 23000 ms with a
                // final 1 s fall gets key 22000. downSeconds resets each repetition, so a cycle
                // without a fall uses its end time.
                rsDrillBean.countMap.put(time - downSeconds * 1000L, rsDrillBean.drillTotalCount);
            }
            // Charged once per section, whatever cycleCount is.
            totalTime -= countBean.cycleTotalTime;
        }
        // Samples still short of drillTotalTime × 5. For 120 s the target is 600, so 588 produced
        // leaves 12 baseline samples to add. If the cycles produced more, i is negative and
        // nothing is added.
        int i = (rsDrillBean.drillTotalTime * 5) - count.size();
        for (int j = 0; j < i; j++) {
            count.add(1.0f * deviation);
        }
        // The closing command starts where the command clock stopped and is built with i / 5 by
        // integer division: 12 samples give 2, and 3 give 0. Without padding, a (0, 0) command is
        // still added.
        if (i > 0) {
            rsDrillBean.commandMap.put(command, new RSDrillCommandBean(0, i / 5));
        } else {
            rsDrillBean.commandMap.put(command, new RSDrillCommandBean(0, 0));
        }
        // Logs the whole amplitude list at error level through LogUtils.
        LogUtils.e("振幅列表：" + count);
        rsDrillBean.amplitudeList.addAll(count);
        return rsDrillBean;
    }

    /**
     * 适配方案参数
     */
    private static List<RSDrillParamCountBean> getDrillParams(boolean dpIsEnable, int yBottom, List<RSProjectParamBean> drillParams) {
        // Always builds exactly one RSDrillParamCountBean per section, in input order, which keeps
        // getDrillBean's round-robin index aligned with the sections. The step list drives samples
        // and sound cues; the command list drives commandMap. yBottom is the level for rests and
        // falls, and raised targets add dp. A null list gives an empty result.
        List<RSDrillParamCountBean> countBeanList = new ArrayList<>();
        if (drillParams == null) {
            return countBeanList;
        }
        // dp is yBottom when enabled, else 0. With yBottom 5, a threshold of 30 gives a target of
        // 35 when enabled and 30 when not; rests and falls use yBottom either way.
        int dp = 0;
        if (dpIsEnable) {
            dp = yBottom;
        }
        for (RSProjectParamBean drillParamBean : drillParams) {
            RSDrillParamCountBean countBean = new RSDrillParamCountBean();
            // Added before the switch, so sections with an unrecognised modeid, or mode 42 or 43
            // with slowontime below 2, remain with cycleTime 0 and no steps or commands.
            // getDrillBean still counts their cycles and charges their cycletime, but adds no
            // samples.
            countBeanList.add(countBean);
            // Both come straight from the section; only the fixed mode-52 patterns below override
            // cycleTotalTime.
            countBean.cycleCount = drillParamBean.cycleqty;
            countBean.cycleTotalTime = drillParamBean.cycletime;
            switch (drillParamBean.modeid) {
                case 20: {
                    // Rest, rise, hold, fall, timed by offtime, uptime, ontime and downtime, with
                    // the commands mirroring the four steps one to one. uptime is cast to int in
                    // both lists; downtime is cast only for its command.
                    countBean.cycleTime = (int) (drillParamBean.offtime + drillParamBean.uptime +
                            drillParamBean.ontime + drillParamBean.downtime);
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.offtime, yBottom));
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, (int) (drillParamBean.uptime), dp + drillParamBean.threshold));
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.ontime, dp + drillParamBean.threshold));
                    countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, drillParamBean.downtime, yBottom));
                    countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.offtime));
                    countBean.commandList.add(new RSDrillCommandBean(3, (int) drillParamBean.uptime));
                    countBean.commandList.add(new RSDrillCommandBean(1, drillParamBean.ontime));
                    countBean.commandList.add(new RSDrillCommandBean(3, (int) drillParamBean.downtime));
                    LogUtils.e("uptime = " + drillParamBean.uptime + ",downtime = " + drillParamBean.downtime + ", offTime = " + drillParamBean.offtime + ", ontime = " + drillParamBean.ontime);
                    break;
                }
                case 41: {
                    // Rest, then a fast pulse: fastontime / 2 rising to fastamplitude and
                    // fastontime / 2 falling back. A single command spans the whole fastontime.
                    countBean.cycleTime = drillParamBean.fastofftime + drillParamBean.fastontime;
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.fastofftime, yBottom));
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, drillParamBean.fastontime / 2, dp + drillParamBean.fastamplitude));
                    countBean.paramList.add(new RSDrillParamBean(2, 0, drillParamBean.fastontime / 2, yBottom));
                    countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.fastofftime));
                    countBean.commandList.add(new RSDrillCommandBean(2, drillParamBean.fastontime));
                    break;
                }
                case 42: {
                    // The slow hold needs 1 s to rise and 1 s to fall out of slowontime; below 2
                    // the section is left empty.
                    if (drillParamBean.slowontime < 2) {
                        break;
                    }
                    countBean.cycleTime = drillParamBean.slowofftime + drillParamBean.slowontime;
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.slowofftime, yBottom));
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + drillParamBean.slowamplitude));
                    // Hold time is slowontime minus the 1 s rise and 1 s fall, so the steps total
                    // slowofftime + slowontime; slowontime 10 gives an 8 s hold.
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.slowontime - 2, dp + drillParamBean.slowamplitude));
                    countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                    countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.slowofftime));
                    countBean.commandList.add(new RSDrillCommandBean(1, drillParamBean.slowontime));
                    break;
                }
                case 43: {
                    if (drillParamBean.slowontime < 2) {
                        break;
                    }
                    // Mode 41's fast pulse followed by mode 42's slow hold, with the 2-second
                    // guard applied to the whole section.
                    countBean.cycleTime = drillParamBean.fastofftime + drillParamBean.fastontime + drillParamBean.slowofftime + drillParamBean.slowontime;
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.fastofftime, yBottom));
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, drillParamBean.fastontime / 2, dp + drillParamBean.fastamplitude));
                    countBean.paramList.add(new RSDrillParamBean(2, 0, drillParamBean.fastontime / 2, yBottom));
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.slowofftime, yBottom));
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + drillParamBean.slowamplitude));
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.slowontime - 2, dp + drillParamBean.slowamplitude));
                    countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                    countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.fastofftime));
                    countBean.commandList.add(new RSDrillCommandBean(2, drillParamBean.fastontime));
                    countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.slowofftime));
                    countBean.commandList.add(new RSDrillCommandBean(1, drillParamBean.slowontime));
                    break;
                }
                case 51: {
                    countBean.cycleTime = drillParamBean.slowofftime + drillParamBean.slowontime;
                    countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.slowofftime, yBottom));
                    // slowontime is integral (the int assignment compiles without a cast), so the
                    // halving truncates. After the rest, the steps total 4 + 2 × slowOn: 10 for
                    // slowontime 10, and also 10 for 11.
                    int slowOn = (drillParamBean.slowontime - 4) / 2;
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + drillParamBean.slowamplitude));
                    countBean.paramList.add(new RSDrillParamBean(0, 0, slowOn, dp + drillParamBean.slowamplitude));
                    // A second rise stacked by fastamplitude on the slow level, then a 1 s fall
                    // back to it, between two equal holds.
                    countBean.paramList.add(new RSDrillParamBean(1, R.raw.cough, 1, dp + drillParamBean.slowamplitude + drillParamBean.fastamplitude));
                    countBean.paramList.add(new RSDrillParamBean(2, 0, 1, dp + drillParamBean.slowamplitude));
                    countBean.paramList.add(new RSDrillParamBean(0, 0, slowOn, dp + drillParamBean.slowamplitude));
                    countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                    countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.slowofftime));
                    countBean.commandList.add(new RSDrillCommandBean(1, drillParamBean.slowontime));
                    break;
                }
                case 52: {
                    // Mode 52 picks a fixed pattern by heightId. Each fixed pattern sets
                    // cycleTotalTime to its own cycleTime, so getDrillBean charges one pattern
                    // length per section whatever the section's cycletime. Steps and commands each
                    // add to that length; here 10 + 12 + 1 = 23 and 10 + 13 = 23.
                    if (HEIGHT_1 == drillParamBean.heightId) {
                        countBean.cycleTime = 23;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 12, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.commandList.add(new RSDrillCommandBean(1, 13));
                    } else if (HEIGHT_2 == drillParamBean.heightId) {
                        countBean.cycleTime = 26;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.commandList.add(new RSDrillCommandBean(1, 16));
                    } else if (HEIGHT_3 == drillParamBean.heightId) {
                        countBean.cycleTime = 26;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 15));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 15));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 15));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 15));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 15));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 15));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.commandList.add(new RSDrillCommandBean(1, 16));
                    } else if (HEIGHT_4 == drillParamBean.heightId) {
                        countBean.cycleTime = 31;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 6, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 40));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 4, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 6, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.commandList.add(new RSDrillCommandBean(1, 21));
                    } else if (HEIGHT_5 == drillParamBean.heightId) {
                        countBean.cycleTime = 31;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 40));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 4, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 40));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 40));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 20));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + 10));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.commandList.add(new RSDrillCommandBean(1, 21));
                    } else if (YLPG == drillParamBean.heightId) {
                        countBean.cycleTime = 63;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 15, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 3, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 6, yBottom));
                        // The 2-second hold is skipped after the fifth pulse, so the 6-second rest
                        // follows it directly.
                        for (int i = 0; i < 5; i++) {
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, 0.5f, dp + 35));
                            countBean.paramList.add(new RSDrillParamBean(2, 0, 0.5f, yBottom));
                            if (i != 4) {
                                countBean.paramList.add(new RSDrillParamBean(0, 0, 2, yBottom));
                            }
                        }
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 6, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 4, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 6, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 4, dp + 25));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 15));
                        countBean.commandList.add(new RSDrillCommandBean(1, 5));
                        countBean.commandList.add(new RSDrillCommandBean(0, 6));
                        // Four pulse-and-rest command pairs plus a final lone 1-second pulse
                        // mirror the step loop: 15 + 5 + 6 + 4 × 3 + 1 + 6 + 6 + 6 + 6 = 63.
                        for (int i = 0; i < 4; i++) {
                            countBean.commandList.add(new RSDrillCommandBean(2, 1));
                            countBean.commandList.add(new RSDrillCommandBean(0, 2));
                        }
                        countBean.commandList.add(new RSDrillCommandBean(2, 1));
                        countBean.commandList.add(new RSDrillCommandBean(0, 6));
                        countBean.commandList.add(new RSDrillCommandBean(1, 6));
                        countBean.commandList.add(new RSDrillCommandBean(0, 6));
                        countBean.commandList.add(new RSDrillCommandBean(1, 6));
                    } else if (JDPG_1 == drillParamBean.heightId) {
                        countBean.cycleTime = 65;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 15, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 15));
                        for (int i = 0; i < 4; i++) {
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, 1, dp + 40));
                            countBean.paramList.add(new RSDrillParamBean(2, 0, 1, yBottom));
                            countBean.paramList.add(new RSDrillParamBean(0, 0, 5, yBottom));
                            countBean.commandList.add(new RSDrillCommandBean(2, 2));
                            countBean.commandList.add(new RSDrillCommandBean(0, 5));
                        }
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, 1, dp + 40));
                        countBean.paramList.add(new RSDrillParamBean(2, 0, 1, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(2, 2));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 8, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(1, 10));
                    } else if (13101885173L == drillParamBean.heightId) {
                        countBean.cycleTime = 135;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 45, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 45));
                        for (int i = 0; i < 5; i++) {
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, 1, dp + 40));
                            countBean.paramList.add(new RSDrillParamBean(2, 0, 1, yBottom));
                            countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                            countBean.commandList.add(new RSDrillCommandBean(2, 2));
                            countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        }
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 8, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(1, 10));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 8, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(1, 10));
                    } else if (13390750251L == drillParamBean.heightId) {
                        countBean.cycleTime = 290;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 60, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 60));
                        for (int i = 0; i < 5; i++) {
                            countBean.paramList.add(new RSDrillParamBean(0, R.raw.relax, 10, yBottom));
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, 1, dp + 40));
                            countBean.paramList.add(new RSDrillParamBean(2, 0, 1, yBottom));
                            countBean.commandList.add(new RSDrillCommandBean(0, 10));
                            countBean.commandList.add(new RSDrillCommandBean(2, 2));
                        }
                        for (int i = 0; i < 5; i++) {
                            countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 35));
                            countBean.paramList.add(new RSDrillParamBean(0, 0, 8, dp + 35));
                            countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                            countBean.commandList.add(new RSDrillCommandBean(0, 10));
                            countBean.commandList.add(new RSDrillCommandBean(1, 10));
                        }
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 58, dp + 30));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.commandList.add(new RSDrillCommandBean(1, 60));
                    } else if (JDPG_3 == drillParamBean.heightId) {
                        countBean.cycleTime = 135;
                        countBean.cycleTotalTime = countBean.cycleTime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 45, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 45));
                        for (int i = 0; i < 5; i++) {
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.quick_shirk_relax, 1, dp + 40));
                            countBean.paramList.add(new RSDrillParamBean(2, 0, 1, yBottom));
                            countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                            countBean.commandList.add(new RSDrillCommandBean(2, 2));
                            countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        }
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 8, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(1, 10));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 10, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, 10));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 8, dp + 35));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(1, 10));
                    } else {
                        countBean.cycleTime = drillParamBean.slowofftime + drillParamBean.slowontime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, drillParamBean.slowofftime, yBottom));
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.frag, 1, dp + drillParamBean.slowamplitude));
                        int slowOn = drillParamBean.slowontime;
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 3, dp + drillParamBean.slowamplitude));
                        for (int i = 0; i < 2; i++) {
                            countBean.paramList.add(new RSDrillParamBean(1, R.raw.cough, 1, dp + drillParamBean.slowamplitude + drillParamBean.fastamplitude));
                            countBean.paramList.add(new RSDrillParamBean(2, 0, 1, dp + drillParamBean.slowamplitude));
                            countBean.paramList.add(new RSDrillParamBean(0, 0, 2, dp + drillParamBean.slowamplitude));
                        }
                        countBean.paramList.add(new RSDrillParamBean(1, R.raw.cough, 1, dp + drillParamBean.slowamplitude + drillParamBean.fastamplitude));
                        countBean.paramList.add(new RSDrillParamBean(2, 0, 1, dp + drillParamBean.slowamplitude));
                        countBean.paramList.add(new RSDrillParamBean(0, 0, 3, dp + drillParamBean.slowamplitude));
                        countBean.paramList.add(new RSDrillParamBean(2, R.raw.relax, 1, yBottom));
                        countBean.commandList.add(new RSDrillCommandBean(0, drillParamBean.slowofftime));
                        countBean.commandList.add(new RSDrillCommandBean(1, drillParamBean.slowontime));
                    }
                    break;
                }
            }
        }
        // One entry per input section, in input order.
        return countBeanList;
    }
}
