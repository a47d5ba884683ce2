/*
 * Requests the current user's records for one scheme-stage project code. It uses the same endpoint
 * path as the other record loaders, and its defineid tells it apart from them. Replies reuse the
 * record Bean from the project-code loader without change.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

public final class LoadRecordDataBySchemeStageProjectCodeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentRecord";
    }


    private String defineid = "2116";
    private int docmentrecorddocmentidx;    //用户id
    private long docmentrecordschemestageprojectcode;   //需要跳转的训练项目 唯一标识

    public LoadRecordDataBySchemeStageProjectCodeApi(long docmentrecordschemestageprojectcode) {
        this.docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();
        this.docmentrecordschemestageprojectcode = docmentrecordschemestageprojectcode;
    }

    public static class Bean extends LoadRecordListDataByProjectCodeApi.Bean {

    }
}
