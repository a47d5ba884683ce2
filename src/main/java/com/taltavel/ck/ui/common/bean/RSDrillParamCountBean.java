/*
 * Groups a cycle's count and timings with its step parameters and resulting commands; both lists
 * are final and start empty.
 */
package com.taltavel.ck.ui.common.bean;

import java.util.ArrayList;
import java.util.List;

public class RSDrillParamCountBean {

	/** 执行次数 */
	public int cycleCount = 0;

	/** 执行时间 */
	public int cycleTime = 0;

	/** 总时长 */
	public int cycleTotalTime = 0;

	/** 参数集合 */
	public final List<RSDrillParamBean> paramList = new ArrayList<>();

	/** 执行集合 */
	public final List<RSDrillCommandBean> commandList = new ArrayList<>();
}
