/*
 * Builds the request for BILoadDocmentSchedule, holding a scheme code and a schedule type with the
 * logged-in user's docmentidx and a fixed defineid.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

/**
 * 功能描述:获取调整间隔api
 */
public class DrillIntervalTimeApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentSchedule";
    }

    /**
     * 动作标识
     */
    private final String defineid;

    /**
     * 方案编号
     */
    private long docmentrecordschemecode;

    /**
     * 用户编号
     */
    private final int docmentrecorddocmentidx;

    /**
     * 调整类型
     */
    private String docmentscheduletype;

    public DrillIntervalTimeApi(long docmentrecordschemecode, String docmentscheduletype) {
        defineid = "2181";
        // Reads the current user from LoginUtils at construction; the final field is not refreshed
        // afterwards.
        docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();
        this.docmentrecordschemecode = docmentrecordschemecode;
        this.docmentscheduletype = docmentscheduletype;
    }

    public static class Bean {

    }

}
