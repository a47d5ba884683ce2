/*
 * Requests the details of one plan, identified by an account code and a plan code, and parses the
 * reply into a Bean that adds nothing to LoadMyPlanListApi.Bean.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 加载我的计划详情
 */
public final class LoadMyPlanDetailsApi implements IRequestApi {

    public LoadMyPlanDetailsApi(String docmentschemedocmentaccode, long docmentschemecode) {
        this.docmentschemedocmentaccode = docmentschemedocmentaccode;
        this.docmentschemecode = docmentschemecode;
    }

    @Override
    public String getApi() {
        return "mmk/schemeapi/BIDocmentScheme";
    }

    private String defineid = "2212";
    private String docmentschemedocmentaccode;//医生账号
    private long docmentschemecode;//计划编码

    public static class Bean extends LoadMyPlanListApi.Bean{

    }
}
