/*
 * Builds the request for BISLoadDocmentScoreRanking for the logged-in user's docmentidx and one
 * game kind.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

/**
 * 能描述:游戏排名api
 */
public final class LoadGameRankingApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/recordapi/BISLoadDocmentScoreRanking";
    }

    /**
     * 动作标识
     */
    @SuppressWarnings("CanBeFinal")
    private String defineid = "2135";

    /**
     * 机构编号
     */
    @SuppressWarnings("CanBeFinal")
    private int docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();

    /**
     * 游戏类型
     */
    private String docmentscorekind;


    public LoadGameRankingApi(int type) {
        // MyUtils.getGameScoreKind maps the int type to the kind string that is sent.
        docmentscorekind = MyUtils.getGameScoreKind(type);
    }

    /**
     * Reuses the fields of LoadGameRecordApi.Bean without adding any.
     */
    public static class Bean extends LoadGameRecordApi.Bean {
    }
}
