/*
 * Builds the request for BISaveDocmentScoreCount, which likes or unlikes one record code for the
 * logged-in user's docmentidx.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

/**
 * 能描述:点赞api
 */
public final class GameLikeApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/recordapi/BISaveDocmentScoreCount";
    }

    /**
     * 动作标识
     */
    @SuppressWarnings("CanBeFinal")
    private String defineid;

    /**
     * 机构编号
     */
    @SuppressWarnings("CanBeFinal")
    private int docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();

    /**
     * 游戏ID
     */
    private long docmentrecordcode;


    public GameLikeApi(long docmentrecordcode, boolean isLike) {
        this.docmentrecordcode = docmentrecordcode;
        // The flag picks the action code: true sends "2133" and false sends "2134", to the same
        // endpoint.
        defineid = isLike ? "2133" : "2134";
    }

}
