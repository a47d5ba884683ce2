/*
 * Describes the request that saves a user's answer to a question at
 * mmk/tbiquestionanswerapi/BISaveQuestionAnswer. The constructor copies its five arguments
 * unchanged into fields sent with the fixed defineid 4631, and it neither validates nor derives
 * any value.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public final class SaveQuestionDetailsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbiquestionanswerapi/BISaveQuestionAnswer";
    }

    private String defineid = "4631";
    private String deviceparam;
    private String questionansweranswer;
    private long questionanswerdocmentidx;
    private String questionanswerphone;
    private long questionreleasecode;

    public SaveQuestionDetailsApi(String deviceparam, String questionansweranswer, long questionanswerdocmentidx, String questionanswerphone, long questionreleasecode) {
        this.deviceparam = deviceparam;
        this.questionansweranswer = questionansweranswer;
        this.questionanswerdocmentidx = questionanswerdocmentidx;
        this.questionanswerphone = questionanswerphone;
        this.questionreleasecode = questionreleasecode;
    }
}
