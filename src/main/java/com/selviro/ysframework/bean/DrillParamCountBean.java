/*
 * Groups one cycle's count and timings with the parameter steps and command steps that make it up.
 * Both lists are final and start empty.
 */
package com.selviro.ysframework.bean;

import java.util.ArrayList;
import java.util.List;

public class DrillParamCountBean {
    public int cycleCount = 0;
    public int cycleTime = 0;
    public int cycleTotalTime = 0;
    public final List<DrillParamBean> paramList = new ArrayList<>();
    public final List<DrillCommandBean> commandList = new ArrayList<>();
}
