/*
 * Builds the request for ACDetectionContent, holding the text given to the constructor with a
 * fixed defineid.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 文本检测api
 */
@SuppressWarnings("CanBeFinal")
public final class CheckTextApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACDetectionContent";
    }

    private String defineid = "11";
    private String content;

    public CheckTextApi(String content) {
        this.content = content;
    }
}
